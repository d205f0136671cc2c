package org.sil.app.lib.common.ai;

/** SKELETON: a later issue fills this. */
public class Messages {
}
