package users;

/** SKELETON: a later issue fills this. */
public class UserQuery {
}
