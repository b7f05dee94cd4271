/**
 * Seek origins 0 to 2: file start, current position and file end.
 */
public class EFSSeek
{
	public static final int _BEGIN=0;
	public static final int _CURRENT=1;
	public static final int _END=2;
}
