/**
 * Ten digit sprites, textured from the texture manager entries named by their digits, fade in and
 * out on separate timers while the window is visible. Each timer in m_fDigitsVisible starts at a
 * random value minus its index minus one, staggering the digits. OnFrame adds elapsed time times
 * fBlendSpeed, using zero on the first frame. BlendDarkerDigits uses a phase up to 0.5 as alpha,
 * then adds one, so alpha falls from below 0.5 to 0 as the phase reaches 2. After that the timer
 * restarts at a random value minus ten. OnInit builds the sprites and OnDestroy deletes them.
 */
public class UIDecorationDigits extends UIWindow{
	
	static final int m_iDigitsCount = 10;
	Sprite[] m_sDigits = new Sprite[m_iDigitsCount];
	boolean m_bSpritesDarker = false;
	UITexture[] m_tDigitTextures = new UITexture[m_iDigitsCount];
	float fBlendSpeed = 1.0f;
	float[] m_fDigitsVisible = new float[m_iDigitsCount];
	
	// Obslugujaca zdarzenie utworzenia okna
	public void OnCreate()
	{
		super.OnCreate();
	}
	
	// Ustawia obiekt
	public void OnInit(){
		super.OnInit();

		for (int idx=0; idx<m_iDigitsCount; idx++)
			InitDigitSprite(idx);	
		
		ActivateOnModule();
	}
	
	void InitDigitSprite(int idx){
		m_sDigits[idx] = (Sprite) this.CreateObject("Sprite");
		this.AddChild(m_sDigits[idx]);
		
		m_tDigitTextures[idx] = Module.ms_TextureManager.GetTexture( String.valueOf(idx) );
		m_tDigitTextures[idx].m_nId = m_sDigits[idx].AddTexture( m_tDigitTextures[idx].m_sFileName );		
		m_sDigits[idx].SetTexture( m_tDigitTextures[idx].m_nId, m_tDigitTextures[idx].GetLogicRect() );
		
		Vector vSize = m_tDigitTextures[idx].GetSizeResDependant();
		m_sDigits[idx].SetSize( new Vector( vSize.fX, vSize.fY, 0 ) );
		m_sDigits[idx].SetRelativePos(new Vector());
		m_sDigits[idx].MoveTop();
		m_sDigits[idx].Show();

		m_fDigitsVisible[idx] = Randomizer.GetRandom() - (float)idx - 1.0f;
		m_sDigits[idx].SetAlpha(0.0f);
	}

	void RemoveDigitSprites() {
		for (int i=0; i < m_sDigits.length; i++) {
			m_sDigits[i].ReleaseTexture( m_tDigitTextures[i].m_nId );
			RemoveSprite(m_sDigits[i]);
			m_sDigits[i].delete();
			m_sDigits[i] = null;
			}
	}

	void OnDestroy() {
		super.OnDestroy();
		RemoveDigitSprites();
	}

	float fLastBlendTime = 0.0f;
	void BlendDigits(int idx, float fDelta) {
		m_fDigitsVisible[idx]+=fBlendSpeed*fDelta;
		if(m_fDigitsVisible[idx]>=0){
			if(m_fDigitsVisible[idx]<=1){
				m_sDigits[idx].SetAlpha(m_fDigitsVisible[idx]);					
			}
			else if(m_fDigitsVisible[idx]<=2){
				m_sDigits[idx].SetAlpha(2-m_fDigitsVisible[idx]);		
			}
			else m_fDigitsVisible[idx] = Randomizer.GetRandom() - 10.0f;
		}
	} 		

	void BlendDarkerDigits(int idx, float fDelta) {
			m_fDigitsVisible[idx]+=fBlendSpeed*fDelta;
			if(m_fDigitsVisible[idx]>=0){
				if(m_fDigitsVisible[idx]<=0.5f){
					m_sDigits[idx].SetAlpha(m_fDigitsVisible[idx]);					
				}
				else if(m_fDigitsVisible[idx]<=1.0f){
					m_fDigitsVisible[idx] += 1.0f;
					m_sDigits[idx].SetAlpha(2-m_fDigitsVisible[idx]);		
				}
				else if(m_fDigitsVisible[idx]<=2.0f){
					m_sDigits[idx].SetAlpha(2-m_fDigitsVisible[idx]);		
				}
				else m_fDigitsVisible[idx] = Randomizer.GetRandom() - 10.0f;
			}
	} 		

	// Przerysowanie okienka
	public void OnFrame()
	{
		super.OnFrame();
		float fDelta = GetTime() - fLastBlendTime;
		
		if(fLastBlendTime == 0.0f || fDelta < 0.0f)
			fDelta = 0.0f;
		fLastBlendTime = GetTime();

		if(this.IsActuallyVisible()){
				for (int idx=0; idx<m_iDigitsCount; idx++)
					BlendDarkerDigits(idx, fDelta);
		}
	}
}
