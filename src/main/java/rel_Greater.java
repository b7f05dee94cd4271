/**
 * A Relation subclass that declares no members of its own.
 */
public class rel_Greater extends Relation
{
};
