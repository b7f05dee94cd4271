/**
 * Buffers int, float, boolean and string values in four separate lists and copies them to or from
 * a messenger object. Writing sends each list as a count followed by its values, always in the
 * order int, float, boolean, string, and reading expects that same layout. SetMessageParams stores
 * the messenger and a mode flag, and every Message* helper checks that flag to pick the Free or
 * the regular call, so it has to run before them. Each UnPack call takes its list's next value,
 * and CheckUnPackEnd reports whether all four lists have been fully read.
 */
public class NetDataContainer {
	NetDataContainer() {
		// Field initializers run before this body, so the four lists already exist when they are
		// cleared.
		Clear();
	}

	void Clear() {
		m_cDataInt.Clear();
		m_cDataFloat.Clear();
		m_cDataBoolean.Clear();
		m_cDataString.Clear();
	}

	void PackInt(
		int nValue) {
		
		m_cDataInt.Add(new Integer(nValue));
	}

	void PackFloat(
		float fValue) {

		m_cDataFloat.Add(new Float(fValue));
	}

	void PackBoolean(
		boolean bValue) {

		m_cDataBoolean.Add(new Boolean(bValue));
	}

	void PackString(
		String sValue) {

		m_cDataString.Add(sValue);
	}

	int UnPackInt() {
		Object cObj = m_cDataInt.GetNext();
		if(cObj != null) {
			return ((Integer)cObj).intValue();
		}
		else {
			// A caller cannot tell this default from a packed zero.
			return 0; // shouldn't be
		}
	}

	float UnPackFloat() {
		Object cObj = m_cDataFloat.GetNext();
		if(cObj != null) {
			return ((Float)cObj).floatValue();
		}
		else {
			return 0.0f; // shouldn't be
		}
	}

	boolean UnPackBoolean() {
		Object cObj = m_cDataBoolean.GetNext();
		if(cObj != null) {
			return ((Boolean)cObj).booleanValue();
		}
		else {
			return false; // shouldn't be
		}
	}

	String UnPackString() {
		// Unlike the other readers there is no default here, so a null from GetNext is returned as
		// null.
		return (String)m_cDataString.GetNext();
	}

	/**
	 * Logs each list that is not fully read as read count over size, e.g. "ReadInt 2/3", and
	 * returns false if any list is unread.
	 */
	boolean CheckUnPackEnd() {
		// if not all data read
		if(!m_cDataFloat.IsAllDataReadAlready()) {
			GameObject.LogD("ReadFloat " + m_cDataFloat.GetReadDataCnt() + "/" + m_cDataFloat.GetSize() + "\n");
		}
		if(!m_cDataInt.IsAllDataReadAlready()) {
			GameObject.LogD("ReadInt " + m_cDataInt.GetReadDataCnt() + "/" + m_cDataInt.GetSize() + "\n");
		}
		if(!m_cDataString.IsAllDataReadAlready()) {
			GameObject.LogD("ReadString " + m_cDataString.GetReadDataCnt() + "/" + m_cDataString.GetSize() + "\n");
		}
		if(!m_cDataBoolean.IsAllDataReadAlready()) {
			GameObject.LogD("ReadBoolean " + m_cDataBoolean.GetReadDataCnt() + "/" + m_cDataBoolean.GetSize() + "\n");
		}

		if(!m_cDataFloat.IsAllDataReadAlready() ||
			!m_cDataInt.IsAllDataReadAlready() ||
			!m_cDataString.IsAllDataReadAlready() ||
			!m_cDataBoolean.IsAllDataReadAlready()
			) {

			return false;
		}
		return true;
	}

	// messages part
	void FromMessage(
		GameObject cMessenger
		) {
		
		// Regular mode: the wrapper's MessageUnPack* calls are used.
		SetMessageParams(cMessenger, false);
		FromMessage();
	}

	void FromFreeMessage(
		GameObject cMessenger
		) {
		
		SetMessageParams(cMessenger, true);
		FromMessage();
	}

	/**
	 * Reads a count and then that many values for each type, in the same order ToMessage writes
	 * them. A count of zero or less reads no values. Clear is not called, so the read values are
	 * added to whatever the lists already hold.
	 */
	private void FromMessage() {
		int i;
		int nIntCnt = MessageUnPackInt();
		for(i = 0; i < nIntCnt; i++) {
			PackInt(MessageUnPackInt());
		}

		int nFloatCnt = MessageUnPackInt();
		for(i = 0; i < nFloatCnt; i++) {
			PackFloat(MessageUnPackFloat());
		}

		int nBooleanCnt = MessageUnPackInt();
		for(i = 0; i < nBooleanCnt; i++) {
			PackBoolean(MessageUnPackBoolean());
		}

		int nStringCnt = MessageUnPackInt();
		for(i = 0; i < nStringCnt; i++) {
			PackString(MessageUnPackString());
		}
	}

	/**
	 * With no messenger set, m_cMessenger is null and this call throws NullPointerException.
	 */
	int MessageUnPackInt() {
		if(m_bFreeMessageMode)
			return m_cMessenger.FreeMessageUnPackInt();
		else
			return m_cMessenger.MessageUnPackInt();
	}

	float MessageUnPackFloat() {
		if(m_bFreeMessageMode)
			return m_cMessenger.FreeMessageUnPackFloat();
		else
			return m_cMessenger.MessageUnPackFloat();
	}

	boolean MessageUnPackBoolean() {
		if(m_bFreeMessageMode)
			return m_cMessenger.FreeMessageUnPackBoolean();
		else
			return m_cMessenger.MessageUnPackBoolean();
	}

	String MessageUnPackString() {
		if(m_bFreeMessageMode)
			return m_cMessenger.FreeMessageUnPackString();
		else
			return m_cMessenger.MessageUnPackString();
	}

	void ToMessage(
		GameObject cMessenger
		) {

		SetMessageParams(cMessenger, false);
		ToMessage();
	}

	void ToFreeMessage(
		GameObject cMessenger
		) {

		SetMessageParams(cMessenger, true);
		ToMessage();
	}

	/**
	 * Uses whatever messenger and mode the last SetMessageParams call stored.
	 */
	void ToMessage() {
		// get data count
		int i;
		// The sizes are taken first because the loops below rely on them and not on the lists'
		// read state.
		int nIntCnt = m_cDataInt.GetSize();
		int nFloatCnt = m_cDataFloat.GetSize();
		int nBooleanCnt = m_cDataBoolean.GetSize();
		int nStringCnt = m_cDataString.GetSize();

		// clear all data counters
		m_cDataInt.ClearReadDataCnt();
		m_cDataFloat.ClearReadDataCnt();
		m_cDataBoolean.ClearReadDataCnt();
		m_cDataString.ClearReadDataCnt();

		// copy as packed
		MessagePackInt(nIntCnt);
		// With ints 5 and 7 this writes 2, 5, 7, and the float count follows. The counters reset
		// above make UnPackInt start at the first value.
		for(i = 0; i < nIntCnt; i++) {
			MessagePackInt(UnPackInt());
		}

		MessagePackInt(nFloatCnt);
		for(i = 0; i < nFloatCnt; i++) {
			MessagePackFloat(UnPackFloat());
		}

		MessagePackInt(nBooleanCnt);
		for(i = 0; i < nBooleanCnt; i++) {
			MessagePackBoolean(UnPackBoolean());
		}

		MessagePackInt(nStringCnt);
		for(i = 0; i < nStringCnt; i++) {
			MessagePackString(UnPackString());
		}
	}

	void MessagePackInt(
		int nValue) {

		if(m_bFreeMessageMode)
			m_cMessenger.FreeMessagePackInt(nValue);
		else
			m_cMessenger.MessagePackInt(nValue);
	}

	void MessagePackFloat(
		float fValue) {

		if(m_bFreeMessageMode)
			m_cMessenger.FreeMessagePackFloat(fValue);
		else
			m_cMessenger.MessagePackFloat(fValue);
	}

	void MessagePackBoolean(
		boolean bValue) {

		if(m_bFreeMessageMode)
			m_cMessenger.FreeMessagePackBoolean(bValue);
		else
			m_cMessenger.MessagePackBoolean(bValue);
	}

	void MessagePackString(
		String sValue) {
		
		if(m_bFreeMessageMode)
			m_cMessenger.FreeMessagePackString(sValue);
		else
			m_cMessenger.MessagePackString(sValue);
	}

	/**
	 * The stored mode stays in effect for all later Message* calls until this method is called
	 * again.
	 */
	void SetMessageParams(
		GameObject cMessenger,
		boolean bFreeMessageMode
		) {
		
		m_cMessenger = cMessenger;
		m_bFreeMessageMode = bFreeMessageMode;
	}

	/**
	 * One list per value type. The order on the wire comes from ToMessage and FromMessage, not
	 * from these fields.
	 */
	private ContainerObjectList m_cDataInt = new ContainerObjectList();
	private ContainerObjectList m_cDataFloat = new ContainerObjectList();
	private ContainerObjectList m_cDataBoolean = new ContainerObjectList();
	private ContainerObjectList m_cDataString = new ContainerObjectList();

	private GameObject m_cMessenger = null;
	private boolean m_bFreeMessageMode = false;
}
