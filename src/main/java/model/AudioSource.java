package model;

/** SKELETON: a later issue fills this. */
public class AudioSource {
}
