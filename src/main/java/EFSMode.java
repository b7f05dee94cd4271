/**
 * File open mode codes 0 to 2: read, write and append.
 */
public class EFSMode
{
	public static final int _READ=0;
	public static final int _WRITE=1;
	public static final int _APPEND=2;	
}
