/**
 * Mode codes for archives, dialog labels, a default document name and the filter separator.
 */
class SwConstCE
{
	static final int FILE_OPEN = 0;
	static final int FILE_SAVE = 1;
	
	static final String sOPEN = "Open";
	static final String sSAVE = "Save As";
	static final String sDOCUMENT = "Document";
	
	static final char chFILTER_SEP = ';';

}
