/**
 * Marks a class or member as part of the documented script-side (AS3) view of a Java object.
 */
public @interface AS3Doc
{
}
