// Engine stand-in for the engine's file system and script parser: paths matched without regard to
// case (`\` or `/`), the file-existence natives, the FSFile descriptor natives over java.io, the
// keyword script parser behind GameObject.ParseFile and ParseKeyword, and the text table of Text;
// the vinyl library (VinylStamp) stamps decals into a car texture, which is art and is not written:
// its save reports success.
//
// Script format (as ScriptWriter writes it):
//	// comment to the end of the line, /* block comment */
//	!Name(s, i, f)                 declaration of a keyword's parameter types: not a keyword
//	!Include("../UIDef/UI.def")    the keywords of that file (relative to this one's folder) here
//	Name(12, 1.5, "string", word)  keyword with parameters (index 0 first); Name() or Name alone
//	{ Child(...) ... }             children of the keyword written just before the braces
// Strings are in double quotes; inside them \\ is \, \" is ", \n a new line (other \ stay as they are).
// Texts (Text.FromFile) use the same format: each keyword `Key("text")` defines the text of the key
// "&Key&"; Text.Get replaces every known &Key& in its argument and leaves the rest unchanged.
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class StubFiles
{
	/** One keyword of a parsed script: the native counterpart of a ParseKeyword. */
	static class Node
	{
		String sName;
		List<String> aParams = new ArrayList<>();
		Node cChild;
		Node cNext;
		Node cRoot;
		ParseKeyword cKey;
	}

	static final Map<Integer, Node> cNodes = new HashMap<>();
	static int nLastID = 0;

	static final Map<Integer, RandomAccessFile> cOpen = new HashMap<>();
	static int nLastFD = 0;

	static final Map<String, String> cTexts = new HashMap<>();

	static void register()
	{
		StubEngine.on("GameObject.DoesFileExist", (self, a) -> a[0] != null && resolve((String) a[0]).exists());
		StubEngine.on("GameObject.CopyFile", (self, a) -> copyFile((String) a[0], (String) a[1]));
		StubEngine.on("GameObject.FileCRC32", (self, a) -> fileCRC32((String) a[0], (Integer) a[1], (Integer) a[2]));
		StubEngine.on("GameObject.ParseFile", (self, a) -> parseFile((String) a[0]));
		StubEngine.on("GameObject.TextToUpperCase", (self, a) -> a[0] == null ? null : ((String) a[0]).toUpperCase());
		StubEngine.on("GameObject.TextToLowerCase", (self, a) -> a[0] == null ? null : ((String) a[0]).toLowerCase());

		StubEngine.on("FSFile._exists", (self, a) -> a[0] != null && resolve((String) a[0]).exists());
		StubEngine.on("FSFile._open", (self, a) -> open((String) a[0], (Integer) a[1]));
		StubEngine.on("FSFile._close", (self, a) -> { close((Integer) a[0]); return null; });
		StubEngine.on("FSFile._read", (self, a) -> read((Integer) a[0], (byte[]) a[1], (Long) a[2], (Long) a[3]));
		StubEngine.on("FSFile._write", (self, a) -> write((Integer) a[0], (byte[]) a[1], (Long) a[2], (Long) a[3]));
		StubEngine.on("FSFile._length", (self, a) -> { RandomAccessFile f = cOpen.get(a[0]); return f == null ? -1L : f.length(); });
		StubEngine.on("FSFile._tell", (self, a) -> { RandomAccessFile f = cOpen.get(a[0]); return f == null ? -1L : f.getFilePointer(); });
		StubEngine.on("FSFile._seek", (self, a) -> seek((Integer) a[0], (Long) a[1], (Integer) a[2]));
		StubEngine.on("VinylStamp.SaveStamp", (self, a) -> Integer.valueOf(1));

		StubEngine.on("ParseKeyword.GetName", (self, a) -> { Node n = node(self); return n == null ? null : n.sName; });
		StubEngine.on("ParseKeyword.GetSParam", (self, a) -> param(node(self), (Integer) a[0]));
		StubEngine.on("ParseKeyword.GetSParamLocalized", (self, a) -> textGet(param(node(self), (Integer) a[0])));
		StubEngine.on("ParseKeyword.GetIParam", (self, a) -> toInt(param(node(self), (Integer) a[0])));
		StubEngine.on("ParseKeyword.GetFParam", (self, a) -> toFloat(param(node(self), (Integer) a[0])));
		StubEngine.on("ParseKeyword.GetChild", (self, a) -> { Node n = node(self); return n == null ? null : key(n.cChild); });
		StubEngine.on("ParseKeyword.GetNext", (self, a) -> { Node n = node(self); return n == null ? null : key(n.cNext); });
		StubEngine.on("ParseKeyword.Equals", (self, a) -> { Node n = node(self); return n != null && n.sName.equalsIgnoreCase((String) a[0]); });
		StubEngine.on("ParseKeyword.delete", (self, a) -> { deleteTree(node(self)); return null; });

		StubEngine.on("Text.Get", (self, a) -> textGet((String) a[0]));
		StubEngine.on("Text.FromFile", (self, a) -> textsFromFile((String) a[0]));
	}

	//--- paths

	/**
	 * The file a path names, relative to the working directory: `\` and `/` both separate, each
	 * segment matches an existing entry without regard to case; from the first segment that
	 * matches nothing the rest is kept as given.
	 */
	static File resolve(String sPath)
	{
		String s = sPath.replace('\\', '/');
		File cFile = s.startsWith("/") ? new File("/") : null;
		String[] aSeg = s.split("/");
		for (int i = 0; i < aSeg.length; i++)
		{
			if (aSeg[i].length() == 0)
				continue;
			File cExact = cFile == null ? new File(aSeg[i]) : new File(cFile, aSeg[i]);
			if (!cExact.exists())
			{
				String sFound = null;
				String[] aNames = (cFile == null ? new File(".") : cFile).list();
				for (int j = 0; aNames != null && j < aNames.length && sFound == null; j++)
					if (aNames[j].equalsIgnoreCase(aSeg[i]))
						sFound = aNames[j];
				if (sFound == null)
				{
					StringBuilder sRest = new StringBuilder();
					for (int k = i; k < aSeg.length; k++)
						if (aSeg[k].length() > 0)
							sRest.append(sRest.length() > 0 ? "/" : "").append(aSeg[k]);
					return cFile == null ? new File(sRest.toString()) : new File(cFile, sRest.toString());
				}
				cExact = cFile == null ? new File(sFound) : new File(cFile, sFound);
			}
			cFile = cExact;
		}
		return cFile == null ? new File("") : cFile;
	}

	static boolean copyFile(String sSrc, String sDest)
	{
		File cSrc = resolve(sSrc);
		if (!cSrc.isFile())
			return false;
		try
		{
			File cDest = resolve(sDest);
			if (cDest.getParentFile() != null)
				cDest.getParentFile().mkdirs();
			Files.copy(cSrc.toPath(), cDest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** CRC32 of the bytes from nStart up to nEnd (-1: the end of the file); 0 for a missing file. */
	static int fileCRC32(String sFileName, int nStart, int nEnd)
	{
		try
		{
			byte[] aData = Files.readAllBytes(resolve(sFileName).toPath());
			int nFrom = Math.max(0, Math.min(nStart, aData.length));
			int nTo = nEnd < 0 || nEnd > aData.length ? aData.length : nEnd;
			CRC32 cCRC = new CRC32();
			if (nTo > nFrom)
				cCRC.update(aData, nFrom, nTo - nFrom);
			return (int) cCRC.getValue();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	//--- FSFile descriptors (0 is never a valid descriptor)

	static int open(String sPath, int nAccess)
	{
		try
		{
			File cFile = resolve(sPath);
			RandomAccessFile f = new RandomAccessFile(cFile, nAccess == 0 ? "r" : "rw");
			cOpen.put(++nLastFD, f);
			return nLastFD;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	static void close(int nFD)
	{
		RandomAccessFile f = cOpen.remove(nFD);
		try
		{
			if (f != null)
				f.close();
		}
		catch (IOException e)
		{
		}
	}

	/** As fread: nCount elements of nSize bytes to the start of the buffer; the elements read, -1 at the end of the file. */
	static long read(int nFD, byte[] aBuf, long nSize, long nCount) throws IOException
	{
		RandomAccessFile f = cOpen.get(nFD);
		if (f == null)
			return -1;
		if (nSize <= 0 || nCount <= 0)
			return 0;
		int nRead = f.read(aBuf, 0, (int) (nSize * nCount));
		return nRead < 0 ? -1 : nRead / nSize;
	}

	static long write(int nFD, byte[] aBuf, long nOff, long nLen) throws IOException
	{
		RandomAccessFile f = cOpen.get(nFD);
		if (f == null)
			return -1;
		f.write(aBuf, (int) nOff, (int) nLen);
		return nLen;
	}

	/** Origin 0: from the start, 1: from the current position, 2: from the end. */
	static boolean seek(int nFD, long nOffset, int nOrigin) throws IOException
	{
		RandomAccessFile f = cOpen.get(nFD);
		if (f == null)
			return false;
		long nPos = nOffset + (nOrigin == 1 ? f.getFilePointer() : nOrigin == 2 ? f.length() : 0);
		f.seek(Math.max(0, Math.min(nPos, f.length())));
		return true;
	}

	//--- keyword scripts

	/** The first top-level keyword of the file, or null for a missing or unreadable file. */
	static ParseKeyword parseFile(String sFileName)
	{
		Node cFirst = parse(sFileName);
		if (cFirst == null)
			return null;
		index(cFirst, cFirst);
		return key(cFirst);
	}

	/** Parses a script into its top-level keyword list; null when the file is missing, unreadable or has no keyword. */
	static Node parse(String sFileName)
	{
		return parse(sFileName, 0);
	}

	static Node parse(String sFileName, int nDepth)
	{
		if (sFileName == null || nDepth > 16)
			return null;
		File cFile = resolve(sFileName);
		if (!cFile.isFile())
			return null;
		try
		{
			Parser p = new Parser(new String(Files.readAllBytes(cFile.toPath()), Charset.defaultCharset()));
			p.cDir = cFile.getParentFile();
			p.nDepth = nDepth;
			return p.items(false);
		}
		catch (Exception e)
		{
			System.out.println("[StubFiles] cannot parse " + sFileName + ": " + e.getMessage());
			return null;
		}
	}

	static void index(Node n, Node cRoot)
	{
		for (; n != null; n = n.cNext)
		{
			n.cRoot = cRoot;
			index(n.cChild, cRoot);
		}
	}

	/** The ParseKeyword of a node, made and given an nID the first time it is asked for. */
	static ParseKeyword key(Node n)
	{
		if (n == null)
			return null;
		if (n.cKey == null)
		{
			n.cKey = new ParseKeyword();
			n.cKey.nID = ++nLastID;
			cNodes.put(n.cKey.nID, n);
		}
		return n.cKey;
	}

	static Node node(Object self)
	{
		return self == null ? null : cNodes.get(((ParseKeyword) self).nID);
	}

	/** Releases the whole tree the node belongs to. */
	static void deleteTree(Node n)
	{
		if (n != null)
			release(n.cRoot);
	}

	static void release(Node n)
	{
		for (; n != null; n = n.cNext)
		{
			if (n.cKey != null)
				cNodes.remove(n.cKey.nID);
			release(n.cChild);
		}
	}

	static String param(Node n, int nNum)
	{
		if (n == null || nNum < 0 || nNum >= n.aParams.size())
			return "";
		return n.aParams.get(nNum);
	}

	static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return (int) toFloat(s);
		}
	}

	static float toFloat(String s)
	{
		try
		{
			return Float.parseFloat(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Reads the keyword format into Node lists. */
	static class Parser
	{
		final String s;
		int nPos = 0;
		File cDir;
		int nDepth;

		Parser(String s)
		{
			this.s = s;
		}

		/** Keywords up to the end of the text, or up to the closing brace of a block. */
		Node items(boolean bBlock)
		{
			Node cFirst = null, cLast = null;
			while (true)
			{
				skip();
				if (nPos >= s.length())
				{
					if (bBlock)
						throw new IllegalStateException("missing }");
					return cFirst;
				}
				char c = s.charAt(nPos);
				if (c == '}')
				{
					nPos++;
					if (bBlock)
						return cFirst;
					continue;
				}
				if (c == ';' || c == ',')
				{
					nPos++;
					continue;
				}
				if (c == '{')
				{
					// a block belongs to the keyword just before it
					nPos++;
					Node cBlock = items(true);
					if (cLast == null)
					{
						cFirst = cLast = cBlock;
						while (cLast != null && cLast.cNext != null)
							cLast = cLast.cNext;
					}
					else if (cLast.cChild == null)
						cLast.cChild = cBlock;
					else
						append(cLast.cChild, cBlock);
					continue;
				}
				boolean bDecl = c == '!';
				if (bDecl)
					nPos++;
				Node n = new Node();
				n.sName = name();
				if (n.sName.length() == 0)
					throw new IllegalStateException("unexpected '" + c + "' at line " + line());
				skip();
				if (nPos < s.length() && s.charAt(nPos) == '(')
				{
					nPos++;
					params(n.aParams);
				}
				if (bDecl && n.sName.equalsIgnoreCase("Include") && n.aParams.size() > 0)
				{
					String sInclude = n.aParams.get(0);
					n = parse(cDir == null || sInclude.startsWith("/") ? sInclude : cDir.getPath() + "/" + sInclude, nDepth + 1);
					if (n == null)
						continue;
				}
				else if (bDecl)
					continue;
				if (cLast == null)
					cFirst = n;
				else
					cLast.cNext = n;
				cLast = n;
				while (cLast.cNext != null)
					cLast = cLast.cNext;
			}
		}

		void append(Node cList, Node cMore)
		{
			while (cList.cNext != null)
				cList = cList.cNext;
			cList.cNext = cMore;
		}

		String name()
		{
			int nStart = nPos;
			while (nPos < s.length())
			{
				char c = s.charAt(nPos);
				if (Character.isWhitespace(c) || "(){},;\"!".indexOf(c) >= 0 || s.startsWith("//", nPos) || s.startsWith("/*", nPos))
					break;
				nPos++;
			}
			return s.substring(nStart, nPos);
		}

		/** Parameters after the opening parenthesis, up to and including the closing one. */
		void params(List<String> aParams)
		{
			while (true)
			{
				skip();
				if (nPos >= s.length())
					throw new IllegalStateException("missing )");
				char c = s.charAt(nPos);
				if (c == ')')
				{
					nPos++;
					return;
				}
				if (c == ',')
				{
					nPos++;
					continue;
				}
				if (c == '"')
					aParams.add(string());
				else
				{
					int nStart = nPos;
					while (nPos < s.length() && ",)\r\n".indexOf(s.charAt(nPos)) < 0)
						nPos++;
					aParams.add(s.substring(nStart, nPos).trim());
				}
			}
		}

		String string()
		{
			StringBuilder sOut = new StringBuilder();
			nPos++;
			while (true)
			{
				if (nPos >= s.length())
					throw new IllegalStateException("missing \"");
				char c = s.charAt(nPos++);
				if (c == '"')
					return sOut.toString();
				if (c == '\\' && nPos < s.length())
				{
					char cNext = s.charAt(nPos);
					if (cNext == '\\' || cNext == '"')
					{
						sOut.append(cNext);
						nPos++;
						continue;
					}
					if (cNext == 'n')
					{
						sOut.append('\n');
						nPos++;
						continue;
					}
				}
				sOut.append(c);
			}
		}

		/** Skips white space and comments. */
		void skip()
		{
			while (nPos < s.length())
			{
				if (Character.isWhitespace(s.charAt(nPos)) || s.charAt(nPos) == '\uFEFF')
					nPos++;
				else if (s.startsWith("//", nPos))
				{
					while (nPos < s.length() && s.charAt(nPos) != '\n')
						nPos++;
				}
				else if (s.startsWith("/*", nPos))
				{
					int nEnd = s.indexOf("*/", nPos + 2);
					nPos = nEnd < 0 ? s.length() : nEnd + 2;
				}
				else
					return;
			}
		}

		int line()
		{
			int nLine = 1;
			for (int i = 0; i < nPos && i < s.length(); i++)
				if (s.charAt(i) == '\n')
					nLine++;
			return nLine;
		}
	}

	//--- texts

	/** Adds the texts of a file (`Key("text")` each) to the table; false when it cannot be read. */
	static boolean textsFromFile(String sFileName)
	{
		Node n = parse(sFileName);
		if (n == null)
			return false;
		for (; n != null; n = n.cNext)
		{
			String sKey = n.sName;
			if (sKey.length() > 1 && sKey.startsWith("&") && sKey.endsWith("&"))
				sKey = sKey.substring(1, sKey.length() - 1);
			if (n.aParams.size() > 0)
				cTexts.put(sKey, n.aParams.get(0));
		}
		return true;
	}

	/** The text with every known &Key& replaced; unknown keys and other characters stay as they are. */
	static String textGet(String sText)
	{
		if (sText == null || sText.indexOf('&') < 0)
			return sText;
		StringBuilder sOut = new StringBuilder();
		int i = 0;
		while (i < sText.length())
		{
			char c = sText.charAt(i);
			int nEnd = c == '&' ? sText.indexOf('&', i + 1) : -1;
			String sValue = nEnd > i + 1 ? cTexts.get(sText.substring(i + 1, nEnd)) : null;
			if (sValue != null)
			{
				sOut.append(sValue);
				i = nEnd + 1;
			}
			else
			{
				sOut.append(c);
				i++;
			}
		}
		return sOut.toString();
	}
}
