/**
 * Abstract GameObject subtype that declares no members of its own.
 */
public abstract class Relation extends GameObject
{
}
