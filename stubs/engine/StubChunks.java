// Engine stand-in for the engine's chunked binary save files: the FileChunk natives (_Save*,
// Load*, _LoadVector, GetID, GetDataToRead, SetSkipped, delete) and GameObject.NewFile / NewChunk
// / OpenFile / LoadChunk.
//
// File layout (the stand-in's own): the 4 bytes "SCHK", an int format version, then the items of
// the root chunk. Each item is a tag byte and its value, big-endian:
//   'B' byte, 'I' int, 'J' long, 'Z' bool (1 byte), 'F' float, 'V' vector (3 floats),
//   'S' string (int byte count, -1 for null, then UTF-8; the Enc variants are stored the same),
//   'C' chunk (int id, int body size, then the body: items again).
// As with a streamed file, all the chunks of one file share one stream: NewChunk writes the header
// where the stream is and delete() fills in the size, so anything written meanwhile (even through
// the owner) lands inside the chunk; LoadChunk reads the next chunk header in the owner (skipping
// stray data items), and delete() moves the stream past the chunk's end, read or not. A value read
// as another type than it was saved is converted and logged; reads past the end of a chunk give
// 0 / false / "" / a zero vector. A missing or foreign file opens as an empty root chunk.
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StubChunks
{
	//--------------------------------------------------------------------------------------------
	// format
	//--------------------------------------------------------------------------------------------
	static final byte[]	aMAGIC			= { 'S', 'C', 'H', 'K' };
	static final int	nFORMAT			= 1;
	static final int	nFILE_HEADER	= 8;
	static final int	nCHUNK_HEADER	= 9;

	static final byte	T_BYTE		= 'B';
	static final byte	T_INT		= 'I';
	static final byte	T_LONG		= 'J';
	static final byte	T_BOOL		= 'Z';
	static final byte	T_FLOAT		= 'F';
	static final byte	T_VECTOR	= 'V';
	static final byte	T_STRING	= 'S';
	static final byte	T_CHUNK		= 'C';

	//--------------------------------------------------------------------------------------------
	// one open file: the stream all its chunks share
	//--------------------------------------------------------------------------------------------
	static class ChunkFile
	{
		String				sName;
		boolean				bWrite;
		boolean				bClosed;
		byte[]				aData		= new byte[256];
		int					nSize;			// bytes in aData (write: written so far; read: file length)
		int					nPos;			// read position
		FileOutputStream	cOut;			// write: the file on disk, filled up to nFlushed
		int					nFlushed;
		ArrayList<Chunk>	cOpen		= new ArrayList<>();	// write: open chunks, outermost first
		ArrayList<Chunk>	cAll		= new ArrayList<>();
	}

	// one FileChunk handle: the root of a file or a chunk in it
	static class Chunk
	{
		ChunkFile	cFile;
		FileChunk	cHandle;
		int			nID;
		int			nHeader;	// write: where the chunk header starts
		int			nStart;		// where the body starts
		int			nEnd;		// read: where the body ends
		boolean		bRoot;
		boolean		bClosed;
		boolean		bEndLogged;
	}

	static final Object					NONE		= new Object();	// load: no value there

	static final Map<Integer, Chunk>	cChunks		= new HashMap<>();
	static int							nNextHandle	= 1;

	//--------------------------------------------------------------------------------------------
	// natives
	//--------------------------------------------------------------------------------------------
	static void register()
	{
		StubEngine.on("GameObject.NewFile", (self, args) -> NewFile((String) args[0]));
		StubEngine.on("GameObject.OpenFile", (self, args) -> OpenFile((String) args[0]));
		StubEngine.on("GameObject.NewChunk", (self, args) -> NewChunk(((Number) args[0]).intValue(), (FileChunk) args[1]));
		StubEngine.on("GameObject.LoadChunk", (self, args) -> LoadChunk((FileChunk) args[0]));

		StubEngine.on("FileChunk.delete", (self, args) -> { delete((FileChunk) self); return null; });
		StubEngine.on("FileChunk.SetSkipped", (self, args) -> { skip((FileChunk) self); return null; });
		StubEngine.on("FileChunk.GetID", (self, args) -> getID((FileChunk) self));
		StubEngine.on("FileChunk.GetDataToRead", (self, args) -> dataToRead((FileChunk) self));

		StubEngine.on("FileChunk._SaveByte", (self, args) -> { save((FileChunk) self, T_BYTE, args[0]); return null; });
		StubEngine.on("FileChunk._SaveInt", (self, args) -> { save((FileChunk) self, T_INT, args[0]); return null; });
		StubEngine.on("FileChunk._SaveLong", (self, args) -> { save((FileChunk) self, T_LONG, args[0]); return null; });
		StubEngine.on("FileChunk._SaveBool", (self, args) -> { save((FileChunk) self, T_BOOL, args[0]); return null; });
		StubEngine.on("FileChunk._SaveFloat", (self, args) -> { save((FileChunk) self, T_FLOAT, args[0]); return null; });
		StubEngine.on("FileChunk._SaveVector", (self, args) -> { save((FileChunk) self, T_VECTOR, args[0]); return null; });
		StubEngine.on("FileChunk._SaveString", (self, args) -> { save((FileChunk) self, T_STRING, args[0]); return null; });
		StubEngine.on("FileChunk._SaveStringEnc", (self, args) -> { save((FileChunk) self, T_STRING, args[0]); return null; });

		StubEngine.on("FileChunk.LoadByte", (self, args) -> Byte.valueOf((byte) asNumber(load((FileChunk) self, T_BYTE)).intValue()));
		StubEngine.on("FileChunk.LoadInt", (self, args) -> Integer.valueOf(asNumber(load((FileChunk) self, T_INT)).intValue()));
		StubEngine.on("FileChunk.LoadLong", (self, args) -> Long.valueOf(asNumber(load((FileChunk) self, T_LONG)).longValue()));
		StubEngine.on("FileChunk.LoadFloat", (self, args) -> Float.valueOf(asNumber(load((FileChunk) self, T_FLOAT)).floatValue()));
		StubEngine.on("FileChunk.LoadBool", (self, args) -> Boolean.valueOf(asBool(load((FileChunk) self, T_BOOL))));
		StubEngine.on("FileChunk._LoadVector", (self, args) -> asVector(load((FileChunk) self, T_VECTOR)));
		StubEngine.on("FileChunk._LoadString", (self, args) -> asString(load((FileChunk) self, T_STRING)));
		StubEngine.on("FileChunk._LoadStringEnc", (self, args) -> asString(load((FileChunk) self, T_STRING)));
		// _SetActive and LockSave keep their defaults: the Java side already skips inactive saves
	}

	static void log(String sText)
	{
		System.out.println("[StubChunks] " + sText);
	}

	//--------------------------------------------------------------------------------------------
	// files and chunks
	//--------------------------------------------------------------------------------------------
	static synchronized FileChunk NewFile(String sName)
	{
		ChunkFile cFile = new ChunkFile();
		cFile.sName = sName;
		cFile.bWrite = true;
		Chunk cRoot = newChunk(cFile, 0, true);
		put(cFile, aMAGIC, 0, 4);
		putInt(cFile, nFORMAT);
		cRoot.nStart = cFile.nSize;
		cFile.cOpen.add(cRoot);
		try
		{
			File f = StubFiles.resolve(sName);
			File cDir = f.getAbsoluteFile().getParentFile();
			if (cDir != null && !cDir.exists())
				cDir.mkdirs();
			cFile.cOut = new FileOutputStream(f);
			flush(cFile);
		}
		catch (IOException e)
		{
			log("NewFile <" + sName + ">: can't write (" + e.getMessage() + "), the data is dropped");
		}
		return cRoot.cHandle;
	}

	static synchronized FileChunk OpenFile(String sName)
	{
		ChunkFile cFile = new ChunkFile();
		cFile.sName = sName;
		Chunk cRoot = newChunk(cFile, 0, true);
		File f = StubFiles.resolve(sName);
		byte[] aData = null;
		try
		{
			if (f.isFile())
				aData = Files.readAllBytes(f.toPath());
			else
				log("OpenFile <" + sName + ">: no such file, opened empty");
		}
		catch (IOException e)
		{
			log("OpenFile <" + sName + ">: can't read (" + e.getMessage() + "), opened empty");
		}
		if (aData != null && (aData.length < nFILE_HEADER || aData[0] != aMAGIC[0] || aData[1] != aMAGIC[1]
				|| aData[2] != aMAGIC[2] || aData[3] != aMAGIC[3] || ByteBuffer.wrap(aData, 4, 4).getInt() != nFORMAT))
		{
			log("OpenFile <" + sName + ">: not a chunk file of this format, opened empty");
			aData = null;
		}
		if (aData != null)
		{
			cFile.aData = aData;
			cFile.nSize = aData.length;
			cFile.nPos = nFILE_HEADER;
		}
		else
		{
			cFile.aData = new byte[0];
			cFile.nSize = 0;
		}
		cRoot.nStart = cFile.nPos;
		cRoot.nEnd = cFile.nSize;
		return cRoot.cHandle;
	}

	static synchronized FileChunk NewChunk(int nID, FileChunk cOwner)
	{
		Chunk cParent = find(cOwner, "NewChunk");
		if (cParent == null || !cParent.cFile.bWrite || cParent.cFile.bClosed)
		{
			if (cParent != null)
				log("NewChunk <" + nID + "> in a " + (cParent.cFile.bClosed ? "closed" : "read") + " file <" + cParent.cFile.sName + ">, the data is dropped");
			return emptyChunk(nID, true);
		}
		if (cParent.bClosed)
			log("NewChunk <" + nID + "> in chunk <" + cParent.nID + "> already deleted; written where the file is");
		ChunkFile cFile = cParent.cFile;
		Chunk c = newChunk(cFile, nID, false);
		c.nHeader = cFile.nSize;
		putByte(cFile, T_CHUNK);
		putInt(cFile, nID);
		putInt(cFile, 0);
		c.nStart = cFile.nSize;
		cFile.cOpen.add(c);
		return c.cHandle;
	}

	static synchronized FileChunk LoadChunk(FileChunk cOwner)
	{
		Chunk cParent = find(cOwner, "LoadChunk");
		if (cParent == null)
			return emptyChunk(-1, false);
		ChunkFile cFile = cParent.cFile;
		if (cFile.bWrite || cFile.bClosed)
		{
			log("LoadChunk in a " + (cFile.bClosed ? "closed" : "written") + " file <" + cFile.sName + ">");
			return emptyChunk(-1, false);
		}
		int nEnd = Math.min(cParent.nEnd, cFile.nSize);
		int nSkipped = 0;
		while (cFile.nPos < nEnd && cFile.aData[cFile.nPos] != T_CHUNK)
		{
			int nLen = itemLength(cFile, cFile.nPos);
			if (nLen < 0)
			{
				log("LoadChunk: unknown data in <" + cFile.sName + "> at " + cFile.nPos + ", rest of chunk <" + cParent.nID + "> skipped");
				cFile.nPos = nEnd;
				break;
			}
			cFile.nPos = Math.min(cFile.nPos + nLen, nEnd);
			nSkipped++;
		}
		if (nSkipped > 0)
			log("LoadChunk: " + nSkipped + " data item(s) before the next chunk in <" + cFile.sName + "> skipped");
		if (cFile.nPos + nCHUNK_HEADER > nEnd)
		{
			cFile.nPos = Math.max(cFile.nPos, nEnd);
			return emptyChunk(-1, false);
		}
		ByteBuffer b = ByteBuffer.wrap(cFile.aData, cFile.nPos + 1, nCHUNK_HEADER - 1);
		Chunk c = newChunk(cFile, b.getInt(), false);
		int nBody = b.getInt();
		c.nHeader = cFile.nPos;
		c.nStart = cFile.nPos + nCHUNK_HEADER;
		c.nEnd = (nBody < 0 || c.nStart + nBody > nEnd) ? nEnd : c.nStart + nBody;
		cFile.nPos = c.nStart;
		return c.cHandle;
	}

	static synchronized void delete(FileChunk cHandle)
	{
		Chunk c = find(cHandle, null);
		if (c == null)
			return;
		ChunkFile cFile = c.cFile;
		if (cFile.bWrite)
		{
			// chunks opened after this one sit inside it in the stream: they close with it
			int nAt = cFile.cOpen.indexOf(c);
			if (nAt >= 0)
			{
				for (int i = cFile.cOpen.size() - 1; i >= nAt; i--)
				{
					Chunk cOpen = cFile.cOpen.get(i);
					if (cOpen != c)
						log("chunk <" + cOpen.nID + "> in <" + cFile.sName + "> still open, closed with its owner <" + c.nID + ">");
					close(cOpen);
				}
			}
			flush(cFile);
			if (c.bRoot)
				closeFile(cFile);
		}
		else
		{
			if (!c.bRoot && !cFile.bClosed)
				cFile.nPos = Math.max(cFile.nPos, c.nEnd);
			if (c.bRoot)
				closeFile(cFile);
		}
		c.bClosed = true;
		cChunks.remove(c.cHandle.nCPPID);
	}

	static synchronized void skip(FileChunk cHandle)
	{
		Chunk c = find(cHandle, "SetSkipped");
		if (c != null && !c.cFile.bWrite && !c.cFile.bClosed)
			c.cFile.nPos = Math.max(c.cFile.nPos, c.nEnd);
	}

	static synchronized Integer getID(FileChunk cHandle)
	{
		Chunk c = find(cHandle, "GetID");
		return Integer.valueOf(c == null ? -1 : c.nID);
	}

	static synchronized Integer dataToRead(FileChunk cHandle)
	{
		Chunk c = find(cHandle, "GetDataToRead");
		if (c == null || c.bClosed || c.cFile.bClosed)
			return Integer.valueOf(0);
		ChunkFile cFile = c.cFile;
		if (cFile.bWrite)
			return Integer.valueOf(cFile.nSize - c.nStart);
		return Integer.valueOf(Math.max(0, Math.min(c.nEnd, cFile.nSize) - cFile.nPos));
	}

	//--------------------------------------------------------------------------------------------
	// values
	//--------------------------------------------------------------------------------------------
	static synchronized void save(FileChunk cHandle, byte nTag, Object oValue)
	{
		Chunk c = find(cHandle, "Save");
		if (c == null)
			return;
		ChunkFile cFile = c.cFile;
		if (!cFile.bWrite || cFile.bClosed)
		{
			log("save into a " + (cFile.bClosed ? "closed" : "read") + " file <" + cFile.sName + "> dropped");
			return;
		}
		if (c.bClosed)
			log("save into deleted chunk <" + c.nID + "> of <" + cFile.sName + ">: written where the file is");
		putByte(cFile, nTag);
		switch (nTag)
		{
			case T_BYTE:	putByte(cFile, ((Number) oValue).byteValue()); break;
			case T_INT:		putInt(cFile, ((Number) oValue).intValue()); break;
			case T_LONG:	putLong(cFile, ((Number) oValue).longValue()); break;
			case T_BOOL:	putByte(cFile, ((Boolean) oValue).booleanValue() ? 1 : 0); break;
			case T_FLOAT:	putInt(cFile, Float.floatToRawIntBits(((Number) oValue).floatValue())); break;
			case T_VECTOR:
			{
				Vector v = oValue != null ? (Vector) oValue : new Vector();
				putInt(cFile, Float.floatToRawIntBits(v.fX));
				putInt(cFile, Float.floatToRawIntBits(v.fY));
				putInt(cFile, Float.floatToRawIntBits(v.fZ));
				break;
			}
			default:
			{
				if (oValue == null)
					putInt(cFile, -1);
				else
				{
					byte[] a = ((String) oValue).getBytes(StandardCharsets.UTF_8);
					putInt(cFile, a.length);
					put(cFile, a, 0, a.length);
				}
			}
		}
	}

	/** Reads the next value of a chunk; NONE at its end or before a nested chunk. */
	static synchronized Object load(FileChunk cHandle, byte nWant)
	{
		Chunk c = find(cHandle, "Load");
		if (c == null)
			return NONE;
		ChunkFile cFile = c.cFile;
		if (cFile.bWrite || cFile.bClosed)
		{
			log("load " + (char) nWant + " from a " + (cFile.bClosed ? "closed" : "written") + " file <" + cFile.sName + ">");
			return NONE;
		}
		int nEnd = Math.min(c.nEnd, cFile.nSize);
		if (cFile.nPos >= nEnd)
		{
			if (!c.bEndLogged && cFile.nSize > 0)
				log("load past the end of chunk <" + c.nID + "> in <" + cFile.sName + ">: default values");
			c.bEndLogged = true;
			return NONE;
		}
		byte nTag = cFile.aData[cFile.nPos];
		if (nTag == T_CHUNK)
		{
			log("load " + (char) nWant + " in <" + cFile.sName + ">, but the next item is a chunk: default value");
			return NONE;
		}
		int nLen = itemLength(cFile, cFile.nPos);
		if (nLen < 0 || cFile.nPos + nLen > nEnd)
		{
			log("load " + (char) nWant + ": bad data in <" + cFile.sName + "> at " + cFile.nPos + ", rest of chunk <" + c.nID + "> skipped");
			cFile.nPos = nEnd;
			return NONE;
		}
		ByteBuffer b = ByteBuffer.wrap(cFile.aData, cFile.nPos + 1, nLen - 1);
		cFile.nPos += nLen;
		Object o;
		switch (nTag)
		{
			case T_BYTE:	o = Byte.valueOf(b.get()); break;
			case T_INT:		o = Integer.valueOf(b.getInt()); break;
			case T_LONG:	o = Long.valueOf(b.getLong()); break;
			case T_BOOL:	o = Boolean.valueOf(b.get() != 0); break;
			case T_FLOAT:	o = Float.valueOf(b.getFloat()); break;
			case T_VECTOR:	o = new Vector(b.getFloat(), b.getFloat(), b.getFloat()); break;
			default:
			{
				int n = b.getInt();
				o = n < 0 ? null : new String(cFile.aData, b.position(), n, StandardCharsets.UTF_8);
			}
		}
		if (nTag != nWant)
			log("load " + (char) nWant + " in <" + cFile.sName + "> found " + (char) nTag + " <" + o + ">: converted");
		return o;
	}

	static Number asNumber(Object o)
	{
		if (o instanceof Number)
			return (Number) o;
		if (o instanceof Boolean)
			return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
		if (o instanceof String)
		{
			try
			{
				return Double.valueOf(((String) o).trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		return Integer.valueOf(0);
	}

	static boolean asBool(Object o)
	{
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		if (o instanceof String)
			return Boolean.parseBoolean(((String) o).trim());
		return asNumber(o).doubleValue() != 0;
	}

	static Vector asVector(Object o)
	{
		return o instanceof Vector ? (Vector) o : new Vector();
	}

	static String asString(Object o)
	{
		if (o == NONE)
			return "";
		if (o == null)
			return null;
		return o instanceof Vector ? ((Vector) o).fX + " " + ((Vector) o).fY + " " + ((Vector) o).fZ : o.toString();
	}

	//--------------------------------------------------------------------------------------------
	// helpers
	//--------------------------------------------------------------------------------------------
	static Chunk newChunk(ChunkFile cFile, int nID, boolean bRoot)
	{
		Chunk c = new Chunk();
		c.cFile = cFile;
		c.nID = nID;
		c.bRoot = bRoot;
		c.cHandle = new FileChunk();
		c.cHandle.nCPPID = nNextHandle++;
		cChunks.put(c.cHandle.nCPPID, c);
		cFile.cAll.add(c);
		return c;
	}

	/** A chunk with nothing in it (end of the owner, or no usable owner); what is saved in it is dropped. */
	static FileChunk emptyChunk(int nID, boolean bWrite)
	{
		ChunkFile cFile = new ChunkFile();
		cFile.sName = "<none>";
		cFile.bWrite = bWrite;
		if (!bWrite)
			cFile.aData = new byte[0];
		Chunk c = newChunk(cFile, nID, true);
		return c.cHandle;
	}

	static Chunk find(FileChunk cHandle, String sWhat)
	{
		Chunk c = cHandle == null ? null : cChunks.get(cHandle.nCPPID);
		if (c == null && sWhat != null)
			log(sWhat + " on " + (cHandle == null ? "a null chunk" : "a deleted or unknown chunk"));
		return c;
	}

	/** Bytes of the item at nAt, its tag included; -1 for unknown data. */
	static int itemLength(ChunkFile cFile, int nAt)
	{
		int nRest = cFile.nSize - nAt;
		switch (cFile.aData[nAt])
		{
			case T_BYTE:
			case T_BOOL:	return 2;
			case T_INT:
			case T_FLOAT:	return 5;
			case T_LONG:	return 9;
			case T_VECTOR:	return 13;
			case T_STRING:
				return nRest < 5 ? -1 : 5 + Math.max(0, ByteBuffer.wrap(cFile.aData, nAt + 1, 4).getInt());
			case T_CHUNK:
				return nRest < nCHUNK_HEADER ? -1 : nCHUNK_HEADER + ByteBuffer.wrap(cFile.aData, nAt + 5, 4).getInt();
			default:		return -1;
		}
	}

	/** Write side: fills in the chunk's size. */
	static void close(Chunk c)
	{
		ChunkFile cFile = c.cFile;
		cFile.cOpen.remove(c);
		c.bClosed = true;
		if (!c.bRoot)
			ByteBuffer.wrap(cFile.aData, c.nHeader + 5, 4).putInt(cFile.nSize - c.nStart);
	}

	/** Writes to disk what no open chunk may still change. */
	static void flush(ChunkFile cFile)
	{
		if (cFile.cOut == null)
			return;
		int nUpTo = cFile.nSize;
		for (Chunk c : cFile.cOpen)
			if (!c.bRoot)
			{
				nUpTo = c.nHeader;
				break;
			}
		if (nUpTo <= cFile.nFlushed)
			return;
		try
		{
			cFile.cOut.write(cFile.aData, cFile.nFlushed, nUpTo - cFile.nFlushed);
			cFile.cOut.flush();
			cFile.nFlushed = nUpTo;
		}
		catch (IOException e)
		{
			log("write to <" + cFile.sName + "> failed: " + e.getMessage());
		}
	}

	static void closeFile(ChunkFile cFile)
	{
		if (cFile.cOut != null)
		{
			try
			{
				cFile.cOut.close();
			}
			catch (IOException e)
			{
				log("close of <" + cFile.sName + "> failed: " + e.getMessage());
			}
			cFile.cOut = null;
		}
		cFile.bClosed = true;
		for (Chunk c : cFile.cAll)
		{
			c.bClosed = true;
			cChunks.remove(c.cHandle.nCPPID);
		}
		cFile.cAll.clear();
		cFile.cOpen.clear();
	}

	static void put(ChunkFile cFile, byte[] a, int nOff, int nLen)
	{
		if (cFile.nSize + nLen > cFile.aData.length)
			cFile.aData = java.util.Arrays.copyOf(cFile.aData, Math.max(cFile.aData.length * 2, cFile.nSize + nLen));
		System.arraycopy(a, nOff, cFile.aData, cFile.nSize, nLen);
		cFile.nSize += nLen;
	}

	static void putByte(ChunkFile cFile, int n)
	{
		put(cFile, new byte[] { (byte) n }, 0, 1);
	}

	static void putInt(ChunkFile cFile, int n)
	{
		put(cFile, ByteBuffer.allocate(4).putInt(n).array(), 0, 4);
	}

	static void putLong(ChunkFile cFile, long n)
	{
		put(cFile, ByteBuffer.allocate(8).putLong(n).array(), 0, 8);
	}
}
