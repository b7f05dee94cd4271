/**
 * Per-channel record of a sound's name, state, priority, audibility, positions, velocity, volume,
 * frequency, distance range and effect count; toString prints the name and both positions.
 */
class SoundChannelInfo {
	public String m_sSoundName = "";
	public int m_iState = 0;
	public int m_iPriority = 0;
	public float m_fAudibility = 0;
	public Vector m_vPos = null;
	public Vector m_vListenerPos = null;

	public Vector m_vVel = null;
	public float m_fVolume = 0;
	public float m_fFreq = 0;
	public float m_fMin = 0;
	public float m_fMax = 0;

	public int m_iNumFX = 0;

	public String toString() {
		return "'sound: " + m_sSoundName + " pos:" + m_vPos + " list_pos:"
				+ m_vListenerPos + "'";
	}

	/**
	 * Each constant is one distinct bit, so they can be OR-ed into one int: state bits, mode bits
	 * from 0x0100 and changed-property bits from 0x10000.
	 */
	static int SOUND_VIRGIN = 0x0001;
	static int SOUND_PLAYING = 0x0002;
	static int SOUND_PAUSED = 0x0004;
	static int SOUND_PLAY_PENDING = 0x0010;
	static int SOUND_STOP_PENDING = 0x0020;

	static int SOUND_LOOP = 0x0100;
	static int SOUND_3D = 0x0200;

	static int SOUND_AUTOMATIC = 0x0400;
	static int SOUND_DEBUG = 0x0800;

	static int SOUND_POS_DIRTY = 0x10000;
	static int SOUND_VOL_DIRTY = 0x20000;
	static int SOUND_FREQ_DIRTY = 0x40000;
	static int SOUND_VEL_DIRTY = 0x80000;
	static int SOUND_FX_DIRTY = 0x100000;
	static int SOUND_FX_PARAM_DIRTY = 0x200000;
	static int SOUND_EAX_DIRTY = 0x400000;

}
