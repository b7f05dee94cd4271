/*
 * Static helpers for network text: splitting "host:port" strings, packing dotted IPv4 text into
 * numbers and back, spotting private or loopback ranges, filling "%s"-style placeholders, turning
 * booleans into Yes/No or On/Off labels, and pulling words out of typed command text. The methods
 * share no state except the placeholder pattern sm_sNameSubstring, and every MixString overload
 * goes through the single-name version one replacement at a time. IsLANAddress builds on
 * IPString2Int, and IP2String reverses that packing.
 */
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;


public class NetTools
{
	static boolean IsStringValid(String sText)
	{
		if ((sText != null) && (sText.length() > 0))
			return true;
		else
			return false;
	}

	static int GetPortFromFullAddress(String sFullAddress)
	{
		int nPort = -1;
		
		int nColonPos = sFullAddress.indexOf(":"); 
		if (nColonPos > -1)
		{
			String sPort = sFullAddress.substring(nColonPos + 1); 
			try
			{
				nPort = Integer.parseInt(sPort);
			}
			catch (Exception e)
			{
				GameObject.CrashLogError("Blad parsowania numeru portu " + sPort);
			}
		}
		
		return nPort;
	}

	/**
	 * Returns the text before the first colon, or the whole string when there is none, so it pairs
	 * with GetPortFromFullAddress.
	 */
	static String GetAddressFromFullAddress(String sFullAddress)
	{
		String sAddress = sFullAddress;
		
		int nColonPos = sFullAddress.indexOf(":"); 
		if (nColonPos > -1)
			sAddress = sFullAddress.substring(0, nColonPos); 

		return sAddress;
	}

	static int IPString2Int(String sIP)
	{
		int nIP = 0;

		if (sIP != null)
		{
			StreamTokenizer st = new StreamTokenizer(new StringReader(sIP));

			// Every character up to 0xff is made whitespace, then digits are turned back into word
			// characters, so only runs of digits become tokens and dots or other separators are
			// skipped.
			st.whitespaceChars(0x00, 0xff);
			st.ordinaryChars('0', '9');
			st.wordChars('0', '9');

			try
			{
				st.nextToken();
	
				while(st.ttype != StreamTokenizer.TT_EOF)
				{
					String s = st.sval;
	
					try
					{
						int i = Integer.parseInt(s);
						nIP = (nIP<<8) + i;
					}
					catch(NumberFormatException e)
					{
						nIP = 0;
					}
					st.nextToken();
				}
			}
			catch(IOException e) {}
		}
	
		return nIP;
	}

	static long IPString2Long(String sIP)
	{
		long nIP = 0;

		if (sIP != null)
		{
			StreamTokenizer st = new StreamTokenizer(new StringReader(sIP));
	
			st.whitespaceChars(0x00, 0xff);
			st.ordinaryChars('0', '9');
			st.wordChars('0', '9');
	
			try
			{
				st.nextToken();
	
				while(st.ttype != StreamTokenizer.TT_EOF)
				{
					String s = st.sval;
	
					try
					{
						long i = Long.parseLong(s);
						nIP = nIP*1000 + i;
					}
					catch(NumberFormatException e)
					{
						nIP = 0;
					}
					st.nextToken();
				}
			}
			catch(IOException e){}
		}
	
		return nIP;
	}

	static String IP2String(int nIP)
	{
		// Prints the four bytes from the highest down, the reverse of IPString2Int.
		return Integer.toString((nIP >> 24) & 0xff) + "." +
			Integer.toString((nIP >> 16) & 0xff) + "." +
			Integer.toString((nIP >>  8) & 0xff) + "." +
			Integer.toString((nIP >>  0) & 0xff);
	}
	
	static boolean IsLANAddress(String sIP)
	{
		int nIP = IPString2Int(sIP);

		int nIP1 = (nIP >> 24) & 0xff;
		int nIP2 = (nIP >> 16) & 0xff;

		// && binds tighter than ||, so each 172 and 192 test is one pair; text that packs to 0 has
		// first byte 0 and counts as not LAN, making IsInternetAddress true for it.
		boolean bRet = (nIP1 == 10) ||
					(nIP1 == 127) ||
					(nIP1 == 172) && (nIP2>=16) && (nIP2<=31) ||
					(nIP1 == 192) && (nIP2==168);

		return bRet;
	}
	
	static boolean IsInternetAddress(String sIP)
	{
		return !IsLANAddress(sIP);
	}
	
	
	static String sm_sNameSubstring = "%s";
	/**
	 * Replaces the first "%s"; if there is none, the first of "%0s" to "%8s" found, tried in
	 * number order, so in "%1s then %0s" the %0s is filled first. With no placeholder it logs and
	 * returns sMain unchanged.
	 */
	static String MixString(String sMain, String sName)
	{
		String sNameSubstring = sm_sNameSubstring;
		int nBegin = sMain.indexOf(sNameSubstring);
		if (nBegin < 0)
		{
			// also accept numbered placeholders like %0s .. %8s
			for (int i=0; i<9; i++)
			{
				sNameSubstring = sm_sNameSubstring.substring(0, 1) + i + sm_sNameSubstring.substring(1);
				nBegin = sMain.indexOf(sNameSubstring);
				if (nBegin >= 0)
					break;
			}
		}
		if (nBegin < 0)
		{
			GameObject.LogD(" substring not found in " + sMain + "\n");
			return sMain;
		}

		int nEnd = nBegin + sNameSubstring.length();

		return sMain.substring(0, nBegin) + sName + sMain.substring(nEnd);
	}
	
	/**
	 * Placeholders are filled one call at a time in the order the names are given, e.g. "%s vs %s"
	 * with "A" and "B" becomes "A vs B".
	 */
	static String MixString(String sMain, String sName1, String sName2)
	{
		String sTmp = MixString(sMain, sName1);
		return MixString(sTmp, sName2);
	}
	
	static String MixString(String sMain, String sName1, String sName2, String sName3)
	{
		String sTmp = MixString(sMain, sName1, sName2);
		return MixString(sTmp, sName3);
	}
	
	static String MixString(String sMain, int nParam1)
	{
		return MixString(sMain, Integer.toString(nParam1));
	}
	
	
	
	static String MixString(String sMain, int nParam1, int nParam2)
	{
		return MixString(sMain, Integer.toString(nParam1), Integer.toString(nParam2));
	}
	
	static String MixString(String sMain, int nParam1, int nParam2, int nParam3)
	{
		return MixString(sMain, Integer.toString(nParam1), Integer.toString(nParam2), Integer.toString(nParam3));
	}
	
	static String MixString(String sMain, int[] aParams)
	{
		String sRet = sMain;
		
		// A null array leaves sMain as it is; each element fills the next placeholder in turn.
		if (aParams != null)
		{
			for (int i=0; i<aParams.length; i++)
				sRet = MixString(sRet, Integer.toString(aParams[i]));
		}
		
		return sRet;
	}
	
	static String MixString(String sMain, String[] aParams)
	{
		String sRet = sMain;
		
		if (aParams != null)
		{
			for (int i=0; i<aParams.length; i++)
				sRet = MixString(sRet, aParams[i]);
		}
		
		return sRet;
	}

	static String Bool2YesNo(boolean bVal)
	{
		return bVal ? "Yes" : "No";
	}
	
	static String Bool2SmallYesNo(boolean bVal)
	{
		return Bool2YesNo(bVal).toLowerCase();
	}

	static String Bool2OnOff(boolean bVal)
	{
		return bVal ? "On" : "Off";
	}

	static String Bool2SmallOnOff(boolean bVal)
	{
		return Bool2OnOff(bVal).toLowerCase();
	}
	
	static String GetTextWithoutPrefix(String sTypedText, String sPrefix)
	{
		// Spaces come back as tokens, so input that starts with a space yields " " as its first
		// token and fails the prefix test.
		StringTokenizer cTokenizer = new StringTokenizer(sTypedText, " ", true);
		
		if (cTokenizer.hasMoreTokens())
		{
			// Only the first word is examined: ("/kick bob", "/") returns "kick"; a word equal to
			// the prefix, or no match, returns null.
			String sText = cTokenizer.nextToken();
			
			if(sText != null && sText.startsWith(sPrefix))
			{
				int nBegin = sText.indexOf(sPrefix);
				int nEnd = nBegin + sPrefix.length();
				
				sText = sText.substring(nEnd);
				if(sText != null && sText.length() > 0)
					return sText;
			}
		}
		
		return null;	
	}
	
	static String RemoveWord(String sText, String sWord)
	{
		if(sText == null || sWord == null)
			return null;
		
		boolean bRemoveBrackets = false;
		
		// The match ignores case through GameObject.TextToUpperCase, and the positions found in
		// the upper-cased text are applied to the original text.
		int nBegin = GameObject.TextToUpperCase(sText).indexOf(GameObject.TextToUpperCase(sWord));
		int nEnd = nBegin + sWord.length();
			
		// One extra character after the word, normally the separating space, is removed too:
		// ("kick Bob now", "bob") gives nBegin 5, nEnd 9 and the result "kick now".
		if(sText.length() > nEnd)
			nEnd++;
		
		// When the text opens with a quote and the word is not at its start, the character before
		// the word is removed as well.
		if(nBegin > 0 && sText.startsWith("\""))
		{
			bRemoveBrackets = true;
			nBegin--;
		}
			
		if (nBegin < 0)
		{
			GameObject.LogD(" substring " + sWord + " not found in " + sText + "\n");
			return null;
		}
			
		return sText.substring(0, nBegin) + sText.substring(nEnd);
	}
	
	static String GetFirstWord(String sText)
	{
		if(sText == null)
			return null;
		
		int nBegin;
		
		int nSafety = 100;
		
		// Strips leading spaces; nSafety allows at most 101 passes.
		while ((nBegin = sText.indexOf(" ")) == 0 && nSafety-- >= 0)
			sText = sText.substring(nBegin+1);
		
		int nEndPos = -1;
		// A quoted word is returned without its quotes, so "\"big boss\" x" gives "big boss"; with
		// no closing quote nEndPos is -1 and everything after the opening quote comes back.
		if(sText.startsWith("\""))
		{
			sText = sText.substring(1);
			nEndPos = sText.indexOf("\"");
		}
		else
			nEndPos = sText.indexOf(" ");
		
		if(nEndPos > 0)
			return sText.substring(0, nEndPos);
		else
			return sText;
	}
}
