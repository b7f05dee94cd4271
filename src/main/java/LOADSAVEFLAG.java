/**
 * Says whether a member is written when its object is saved and read back when it is loaded:
 * SAVE or DONT_SAVE, as declared by the class that carries the annotation.
 */
public @interface LOADSAVEFLAG
{
	/**
	 * SAVE or DONT_SAVE, as declared by the annotated member's class.
	 */
	int value();
}
