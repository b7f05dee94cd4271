/**
 * Reads a window description from a keyword tree and, outside the editor, keeps only geometry.
 * Load walks the child keywords to set id, logical position and size, texture, visibility,
 * parent-relative positioning, alignment and sizing, and nests further Dummy windows. It then runs
 * OnTextureChange and OnSizeAndPos. Outside the editor, SetRealPos and SetRealSize store rounded
 * values in private vectors, which GetPos and GetSize return as copies. The logical size is
 * derived from the reference dimensions or the parent size. Naming, texture, alpha, input, show,
 * hide and removal calls are passed to UIWindow only in the editor, and UpdateEffect never acts.
 */
public class UIDummy extends UIWindow{
	private Vector m_vPos = new Vector();
	private Vector m_vSize = new Vector();

	boolean Load(ParseKeyword wndKey)
	{	
		// Czytamy parametry okna
		for(ParseKeyword paramKey=wndKey.GetChild();paramKey!=null;paramKey = paramKey.GetNext())
			{
				if(paramKey.Equals(("Id")))
				{
					m_sId=paramKey.GetSParam(0);
					SetName(m_sId);
				}
				if(paramKey.Equals("LogicPos"))
				{
					float fV0 = paramKey.GetFParam(0);
					float fV1 = paramKey.GetFParam(1);
					if (m_sId!=null && m_sId.equals("ID_LIST_PLAYER")) fV0+=0;
					Vector vPos= new Vector(fV0,fV1,0);
					SetLogicPos(vPos);
				}					
				if(paramKey.Equals("LogicSize"))
				{
					float fV0 = paramKey.GetFParam(0);
					float fV1 = paramKey.GetFParam(1);
					Vector vSize = new Vector(fV0,fV1,0);
					SetLogicSize(vSize);
				}
				if(paramKey.Equals("Texture"))
				{
					m_cNormalTexture = new UITexture();
					m_cNormalTexture.m_sFileName = paramKey.GetSParam(0);
					m_cNormalTexture.m_rRect = null;
					LoadTexture(m_cNormalTexture);
				}
				if(paramKey.Equals("TextureID")) {
					String sTexID = paramKey.GetSParam(0);
					UITexture cTex = Module.ms_TextureManager.GetTexture( sTexID );
					if ( cTex != null ) {
						m_cNormalTexture = new UITexture(cTex);
						LoadTexture( m_cNormalTexture );
					}
					else 
						GameObject.CrashLogErrorD("UNDEFINED TEXTURE "+sTexID);
				}
				if(paramKey.Equals("TextureAlpha"))
				{
					SetTextureAlpha(paramKey.GetFParam(0));
				}
				if(paramKey.Equals("TextureRect"))
				{
					m_cNormalTexture = new UITexture();
					m_cNormalTexture.m_sFileName = paramKey.GetSParam(0);
					m_cNormalTexture.SetRect(
						paramKey.GetFParam(1),
						paramKey.GetFParam(2),
						paramKey.GetFParam(3),
						paramKey.GetFParam(4),
						paramKey.GetFParam(5),
						paramKey.GetFParam(6));
					LoadTexture(m_cNormalTexture);
				}
				if(paramKey.Equals("Visible"))
				{
					int nVal = paramKey.GetIParam(0);
					if(nVal==1)m_bVisible=true;
					else m_bVisible=false;
				}
				if(paramKey.Equals("Hidden"))
				{
					m_bVisible=false;
				}
				if(paramKey.Equals("ParentPositioning"))
				{
					int nVal = paramKey.GetIParam(0);
					if(nVal==1)m_bParentPositioning=true;
					if(nVal==0)m_bParentPositioning=false;
				}
				if(paramKey.Equals("PreviousElemPositioning"))
				{
					m_bPreviousElemPositioning=paramKey.GetIParam(0)==1;
				}
				if(paramKey.Equals("OtherElemAsParentPositioning"))
				{
					m_sOtherElemAsParentForPositioning=paramKey.GetSParam(0);
				}
				if(paramKey.Equals("ParentAlignX"))
				{
					m_nParentAlignX=paramKey.GetIParam(0);
				}
				if(paramKey.Equals("ParentAlignY"))
				{
					m_nParentAlignY=paramKey.GetIParam(0);
				}
				if(paramKey.Equals("ParentSizingX"))
				{	
					int nVal = paramKey.GetIParam(0);
					if(nVal==1)m_bParentSizingX=true;
					if(nVal==0)m_bParentSizingX=false;
				}
				if(paramKey.Equals("ParentSizingY"))
				{
					int nVal = paramKey.GetIParam(0);
					if(nVal==1)m_bParentSizingY=true;
					if(nVal==0)m_bParentSizingY=false;
				}
				if(paramKey.Equals("Dummy"))
				{
					if(m_bLogging)GameObject.LogLine("WYKRYLEM: Dummy ---");
					String sClassName = "UIDummy";
					UIWindow	cWnd;
					if(!UserInterface.s_bInEditor) cWnd = new UIDummy();
					else cWnd = CreateUIObject(sClassName);

					cWnd.m_sClassName = sClassName;
					cWnd.m_cSupervisor = m_cSupervisor;
					cWnd.m_sId = paramKey.GetSParam(0);
					cWnd.SetName(cWnd.m_sId);
					cWnd.m_sDefType = "Specific";
					
					if(LoadPatternableElem(paramKey,cWnd,"Window")) this.AddChild(cWnd);
				}
				
			}
			
			OnTextureChange();
			
			OnSizeAndPos();
			return true;
	
	}

	void SetRealPos(Vector vPos) {
		if ( UserInterface.s_bInEditor ) super.SetRealPos( vPos );
		else {
			m_vLogicPos = PosRealToLogic(vPos);
			vPos.fX = (float)Math.round(vPos.fX);
			vPos.fY = (float)Math.round(vPos.fY);

			m_vPos.Set(vPos);
		}
	}
	
	public Vector GetSize()
	{
		return new Vector (m_vSize);
	}
	public Vector GetPos()
	{
		return new Vector(m_vPos);
	}

	// vSize = rozmiar rzeczywisty, z ktorego wyliczany jest rozmiar logiczny
	void SetRealSize(Vector vSize) {
		if ( UserInterface.s_bInEditor ) super.SetRealSize( vSize );
		else {
			if (! m_bParentSizingX ) // bez rozmiaru rodzica skalowanie wzgledem wymiarow referencyjnych
				m_vLogicSize.fX = vSize.fX / UIWindow.m_fDimX;
			else
				m_vLogicSize.fX = vSize.fX / m_vParentSize.fX;

			if (! m_bParentSizingY )
				m_vLogicSize.fY = vSize.fY / UIWindow.m_fDimY;
			else
				m_vLogicSize.fY = vSize.fY / m_vParentSize.fY;
			if(vOrig.equals(vSize))return;
			vOrig.Set(vSize);
			vSize.Round();
			m_vSize.Set(vSize);
		}
	}	
	
	public void SetName(String sName) { if (UserInterface.s_bInEditor) super.SetName(sName); }

	public void LoadTexture(UITexture cTex) { if (UserInterface.s_bInEditor) super.LoadTexture(cTex); }
	public void SetAlpha(float fAlpha) { if (UserInterface.s_bInEditor) super.SetAlpha( fAlpha ); }
	public void ProcessMouse(boolean b) { if (UserInterface.s_bInEditor) super.ProcessMouse(b);}
	public void ProcessKb(boolean b){ if (UserInterface.s_bInEditor) super.ProcessKb(b); }
	public void ProcessJoy(boolean b){ if (UserInterface.s_bInEditor) super.ProcessJoy(b); }
	public void Show() { if (UserInterface.s_bInEditor) super.Show(); }
	public void Hide() { if (UserInterface.s_bInEditor) super.Hide(); }	
	public void UpdateEffect() { }
	public void DetachFromParent() { if (UserInterface.s_bInEditor) super.DetachFromParent(); }
	public void ReleaseTextures() { if (UserInterface.s_bInEditor) super.ReleaseTextures(); }
	public void SetNoTexture() { if (UserInterface.s_bInEditor) super.SetNoTexture(); }
	void Remove() { if (UserInterface.s_bInEditor) super.Remove(); }

}
