package GarnoDor;

/**
 * The source of new names that the alias passes over one statement share.
 */
public class NameGenerator {
}
