/**
 * The name under which a class is known on the script side (AS3).
 */
public @interface AS3ClassName
{
	/**
	 * The name the class is known by on the script side.
	 */
	String value();
}
