/**
 * Builds a tree of sprite-backed interface windows. Each window keeps its children in order, a
 * link to its parent, and a supervisor UIControlObject that stores named patterns. Layout is held
 * as logic fractions and turned into pixels in OnSizeAndPos, measured against either the screen or
 * a parent rectangle that UpdateParentPos refreshes. Load reads a keyword tree, creating child
 * windows by class name and copying them from patterns. OnInit then initialises children first and
 * lays out, and OnFrame advances the position, size, alpha and angle effects through UpdateEffect.
 * The EditState, EditResizeState, EditMoveState and NoEditState inner states let the editor drag,
 * resize or nudge a window; ConfirmEdit then writes the result back into logic values and lays out
 * the whole tree again from the UserInterface root.
 */
public class UIWindow extends Sprite
{
  /**
   * Horizontal alignment codes for m_nParentAlignX are read by GetRealByParentX, which uses _LEFT,
   * _RIGHT, _CENTER, _LEFT_OUT and _RIGHT_OUT; GetRealByParentY uses _TOP, _BOTTOM, _CENTER,
   * _TOP_OUT and _BOTTOM_OUT. Any other value, such as the default -1, places the window by its
   * logic position inside the parent rectangle.
   */
  static final int _LEFT   = 0;
  static final int _RIGHT  = 1;
  static final int _TOP    = 2;
  static final int _BOTTOM = 3;
  static final int _CENTER = 4;
  static final int _LEFT_OUT   = 5;
  static final int _RIGHT_OUT  = 6;
  static final int _TOP_OUT    = 7;
  static final int _BOTTOM_OUT = 8;
  /**
   * The corner codes, together with _CENTER, choose the point FittPosToSize holds fixed while a
   * size effect changes the window; _TOP_LEFT needs no position change, because the sprite grows
   * from its top-left corner.
   */
  static final int _BOTTOM_RIGHT = 9;
  static final int _BOTTOM_LEFT = 10;
  static final int _TOP_LEFT = 11;
  static final int _TOP_RIGHT = 12;

  /**
   * Defaults put the window at 10% of the screen from the top-left with 20% of the screen as its
   * size. Until UpdateParentPos replaces them, the parent rectangle sits at the origin with unit
   * size.
   */
  public UIWindow()
  {
    m_vLogicPos   = new Vector(0.1f, 0.1f, 0.0f);
    m_vLogicSize  = new Vector(0.2f, 0.2f, 0.0f);
    m_vParentPos  = new Vector(0.0f, 0.0f, 0.0f);
    m_vParentSize = new Vector(1.0f, 1.0f, 1.0f);
  }
  
  /**
   * Read by IsAnExternalPatternChild on the nearest pattern ancestor; it is set only by the
   * PatternFile keyword.
   */
  String                    m_sPatternFile          = null;
  boolean                   m_bSavePatternFile      = false;
  
  /**
   * Set by the PatternFileElem keyword and passed on by Copy; the keyword takes no parameter, so
   * it can only switch the flag on.
   */
  boolean                   m_bPatternFileElem      = false;
  
  /**
   * LoadPatternableElem stores here the last pattern it copied into a child, so the field lives on
   * the loading parent and not on the child built from the pattern.
   */
  UIWindow                  m_cPattern              = null;
  String                    m_sPatternName          = null;
  
  /**
   * Material name applied through SetSpriteMaterial; AddMaskTexture overwrites it with the mask
   * material whenever a mask is added.
   */
  String                    m_sSpriteMaterial       = null;
  /**
   * Texture currently shown on the sprite. SetTexture sets it and SetNoTexture clears it;
   * SetNormalTexture compares against it to skip redundant work.
   */
  UITexture                 m_cCurTexture           = null;
  /**
   * Corner size in pixels. When either component is non-zero, SetTexture draws a frame texture
   * with fixed corners instead of one stretched image.
   */
  Vector                    m_vFrameCornerSize      = null;
  /**
   * Kept in 0..1 by SetTextureAlpha; Show reapplies it, and the alpha effects animate it.
   */
  float                     m_fTextureAlpha         = 1.0f;
  
  /**
   * When set, angle effects also rotate the mask sprite. When m_bDoNotMoveMask is set, position
   * effects slide the mask offset as the window moves.
   */
  boolean                   m_bDoNotRotateMask = false;
  boolean                   m_bDoNotMoveMask = false;
  /**
   * Mask image with its own texture id. An id of -1 or below means no mask is registered, and the
   * mask helpers then skip their work.
   */
  UITexture                 m_cMaskTexture = null;


  /**
   * Gates the diagnostic LogLine calls in OnInit, Load and LoadPatternableElem.
   */
  boolean           m_bLogging           = false;

  /**
   * Opaque payload for callers; nothing here reads it.
   */
  Object            m_cData              = null;
  /**
   * Counts layout passes: OnSizeAndPos recurses once while this is still 0.
   */
  int               m_i                  = 0;
  /**
   * Identifier also pushed to the engine as the sprite name by SetName. GetElem matches it
   * case-sensitively, and IsAPattern compares it against the class keywords.
   */
  String            m_sId;
  /**
   * Definition kind read during Load: "Specific", "Pattern", "Regular" or "Regular.<pattern
   * name>". It selects how LoadPatternableElem builds the element.
   */
  String            m_sDefType           = "Specific";
  /**
   * Class name that Copy passes to CreateObject when it clones this window as a child of another.
   */
  String            m_sClassName         = null;
  UIWindow          m_wndParent          = null;
  /**
   * Child order matters. Index 0 is where MoveTopChild puts a child, PreviousElemPositioning
   * measures against the previous entry, and ShowEffectNextChild reveals children in this order.
   */
  java.util.Vector  m_vChildWindows      = new java.util.Vector();
  /**
   * Nearest UIControlObject above this window; pattern lookups and AddPattern go through it when
   * the window itself is not a control object.
   */
  UIControlObject   m_cSupervisor        = null;
  /**
   * Requested input flags. Hide switches the sprite's input off without touching these, so Show
   * can restore them.
   */
  boolean           m_bProcessingMouse   = false;
  boolean           m_bProcessingKb      = false;
  boolean           m_bProcessingJoy     = false;
  boolean           m_bVisible           = true;

  /**
   * Texture loaded from the Texture, TextureID or TextureRect keyword; OnTextureChange applies it
   * only when its id is non-zero.
   */
  UITexture         m_cNormalTexture     = null;
  String            m_sCursorTex         = null;
  /**
   * Shared cursor object; AddMember passes it and its texture name down to children.
   */
  UICursor          m_currCursor         = null;
  boolean           m_bCursorVisible     = true;

  /**
   * Logic position as fractions. Without parent positioning it is a share of the screen, so 0.25
   * on an 800-pixel-wide screen gives x = 200. With parent positioning it is a share of
   * m_vParentSize, offset by m_vParentPos.
   */
  Vector            m_vLogicPos          = null;  
  Vector            m_vLogicSize         = null;
  /**
   * Pixel rectangle of the reference element, refreshed by UpdateParentPos and read by every
   * logic/real conversion that uses parent positioning or sizing.
   */
  Vector            m_vParentPos         = null;  
  Vector            m_vParentSize        = null;
  boolean           m_bParentPositioning = false;
  /**
   * Id of an element elsewhere in the tree that replaces the parent as the positioning reference;
   * it is resolved to m_cOtherElemAsParentForPositioning through the root window.
   */
  protected String                          m_sOtherElemAsParentForPositioning = null;
  protected UIWindow                        m_cOtherElemAsParentForPositioning = null;
  
  void              SetOtherElemAsParentForPositioning( String sID ) 
  {
    // A null or empty id clears the override, and UpdateParentPos then falls back to the real
    // parent or the previous sibling.
    if ( null == sID || false == ( sID.length() > 0 ) )
    {
      m_sOtherElemAsParentForPositioning = null;
      m_cOtherElemAsParentForPositioning = null;
    }
    else
    {
      m_sOtherElemAsParentForPositioning = sID;
      // The lookup sees only windows already in the tree. An id that is not found leaves the
      // reference null, so OnInit calls this again once the whole tree is loaded.
      m_cOtherElemAsParentForPositioning = GetRootWindow().GetElem( m_sOtherElemAsParentForPositioning );
    }
  }
  String              GetOtherElemAsParentForPositioning() { return m_sOtherElemAsParentForPositioning; }
  
  /**
   * When set, UpdateParentPos measures against the sibling just before this window in the parent's
   * child list. The first child has no such sibling and uses the parent.
   */
  boolean           m_bPreviousElemPositioning = false;
  
  /**
   * -1 selects the default branch of GetRealByParentX/Y, which places the window by its logic
   * position inside the parent rectangle.
   */
  int               m_nParentAlignX      = -1;
  int               m_nParentAlignY      = -1;
  /**
   * When set, that axis of the logic size is a fraction of the parent's pixel size rather than of
   * the screen.
   */
  boolean           m_bParentSizingX     = false;
  boolean           m_bParentSizingY     = false;

  /**
   * Screen size in pixels, shared by all windows through static fields. OnCreate, CalculatePos and
   * CalculateSize refresh it, and every screen-relative conversion divides or multiplies by it.
   */
  static float            m_fDimX; 
  static float            m_fDimY;

  /**
   * Inactive windows ignore key and mouse callbacks and report CanProcessMouse as false.
   */
  boolean           m_bActive	          = true; 

  /**
   * OnFrame does nothing until OnInit sets this, so effects never run on a half-loaded window.
   */
  boolean                 m_bInited                 = false;
  /**
   * Read from the EditStateOnInit keyword; OnInit then enters EditState.
   */
  boolean                 m_bEditStateOnInit        = false;
  boolean                 m_bEditState              = false;
  Sprite                  m_cEditBorder             = null;
  /**
   * Engine texture id on the border sprite; -1 means no border texture, and DisplayEditBorder
   * returns without drawing.
   */
  int                     m_nEditTexture            = -1;
  String                  m_sEditTexName            = null;
  /**
   * The border is drawn this many pixels outside the window on every side. m_fEditBorderSens is
   * the width in pixels of the inner band that counts as a resize edge.
   */
  float                   m_fEditBorderWidth        = 2.0f;
  float                   m_fEditBorderSens         = 3.0f;
  boolean                 m_bInitBorder             = false;
  String                  m_sCursorOutsideEditTex	  = null;
  String                  m_sCursorSizeTex          = null;
  String                  m_sCursorMoveTex          = null;
  int                     m_nEditMode               = 0;		// 0 - mouse out, 1 - mouse size, 2 - mouse move
  String                  m_sOldCursorTex           = null;		
  /**
   * Set by EditState.IsCursorInner: 0 left, 1 right, 2 top, 3 bottom, -1 none. EditResizeState
   * reads it to choose which edge follows the mouse.
   */
  int                     m_nResizeEdge             = -1;
  String                  m_sEditCursorTex          = null;

  /**
   * Set by ConfirmEdit through MarkDataUpdated and cleared down the tree by DismissDataUpdate.
   */
  boolean                 m_bWasDataUpdate          = false;

  /**
   * Position effect state, all in logic units. m_vPosEffectOut keeps the start point of the last
   * position effect so SetEffectPosOut can send the window back there.
   */
  Vector                  m_vEffectDestPos          = null;
  Vector                  m_vEffectStartPos         = null;
  Vector                  m_vPosEffectOut           = null;
  boolean                 m_bEffectPos              = false;
  float                   m_fEffectPosTime          = 0.0f;
  float                   m_fEffectPosTolerance     = 0.1f;
  /**
   * Unit direction of travel; m_fEffectPosSpeed is the distance covered per second along it.
   */
  Vector                  m_vEffectPosDiff          = null;
  float                   m_fEffectPosSpeed         = 0.0f;
  boolean                 m_bEffectFirstPos         = false;
  /**
   * Distance to the target after the previous step. CheckEffectPos compares against it to notice
   * that the window has passed the target.
   */
  float                   m_fPosEffectLastDiff      = 0.0f;

  /**
   * Size effect state in logic units; m_vEffectSizeDiff is normalised to a direction, and the
   * speed gives the length change per second.
   */
  Vector                  m_vEffectDestSize         = null;
  boolean                 m_bEffectSize             = false;
  float                   m_fEffectSizeTime         = 0.0f;
  float                   m_fEffectSizeTolerance    = 0.03f;
  Vector                  m_vEffectSizeDiff         = null;
  float                   m_fEffectSizeSpeed        = 0.0f;
  boolean                 m_bEffectFirstSize        = false;
  /**
   * Point kept fixed while size effects run; FittPosToSize may overwrite it with a roll mode.
   */
  int                     m_nReferPoint             = _TOP_LEFT;

  /**
   * Alpha effect state; m_fEffectInitialAlpha records where the fade started, so CheckEffectAlpha
   * knows which direction counts as arriving.
   */
  float                   m_fEffectDestAlpha        = 0.0f;
  float			              m_fEffectInitialAlpha     = 0.0f;
  boolean                 m_bEffectAlpha            = false;
  float                   m_fEffectAlphaTime        = 0.0f;
  float                   m_fEffectAlphaSpeed       = 0.0f;
  boolean                 m_bEffectFirstAlpha       = false;

  /**
   * Angle effect state in degrees.
   */
  float                   m_fEffectDestAngle        = 0.0f;
  boolean                 m_bEffectAngle            = false;
  float                   m_fEffectAngleTime        = 0.0f;
  float                   m_fEffectAngleTolerance   = 5.0f;
  float                   m_fEffectAngleSpeed       = 0.0f;
  boolean                 m_bEffectFirstAngle       = false;
  /**
   * When set, UpdateEffect skips CheckEffectAngle, so the rotation is never snapped to its
   * destination and the effect is not ended there.
   */
  boolean                 m_bContinuous             = false;

  
  /**
   * GetTime of the last effect step. m_fEffectGrain is the minimum number of seconds between
   * steps.
   */
  float                   m_fLastEffectTime         = 0.0f;
  float                   m_fEffectGrain            = 0.03f;

  /**
   * Unrolling parameters for ShowWithEffect: duration of the size effect, refer point, and delay
   * between staggered children.
   */
  float                   m_fRollShowTime           = 1.0f;
  int                     m_nRollShowMode           = _BOTTOM_RIGHT;
  float                   m_fRollShowChildTime      = 0.1f;
  /**
   * Index of the next child ShowEffectNextChild reveals; -1 until
   * ShowEffectChilds resets it to 0.
   */
  int                     m_nRollShowChildIndex     = -1;

  /**
   * Refer point that FittPosToSize uses while m_bRolling is set.
   */
  int                     m_nRollHideMode           = -1;
  float                   m_fRollHideTime           = 1.0f;

  /**
   * Set while a hide-roll is shrinking the window. CheckEffectSize then restores the saved
   * rectangle and hides, so the next show starts from the original layout.
   */
  boolean                 m_bRollingState           = false;
  /**
   * Asks the finishing position or size effect to reveal children one by one through
   * ShowEffectChilds rather than all at once.
   */
  boolean                 m_bChildToEffectShow      = false;
  /**
   * Set while a fade-out runs, so OnEffectAlphaEnd hides the window and restores its alpha.
   */
  boolean                 m_bAlphaHidingState       = false;

  /**
   * Defaults to true, so HideWithEffect shrinks the window unless a caller turns it off with
   * SetEffectRolling.
   */
  boolean                 m_bRolling                = true;
  boolean                 m_bUnrolling              = false;
  boolean                 m_bUnrollingChild         = false;
  /**
   * A value of zero or below disables the fade on show or hide. m_fEffectHideAlphaAfter holds the
   * alpha to restore after a fade-out.
   */
  float                   m_fEffectAlphaShowTime    = -1.0f;
  float                   m_fEffectAlphaHideTime    = -1.0f;
  float                   m_fEffectHideAlphaAfter   = 0.0f;

  /**
   * With the default true, ShowWithEffect slides the window in from m_vEffectShowStartPos, which
   * is the top-left corner in logic units, over m_fEffectShowStartPosTime seconds.
   */
  boolean                 m_bEffectShowStartPos     = true;
  Vector                  m_vEffectShowStartPos     = new Vector(0.0f, 0.0f, 0.0f);
  float                   m_fEffectShowStartPosTime = 1.0f;
  boolean                 m_bEffectStartPosState    = false;

  /**
   * Logic rectangle saved by HideWithEffect before rolling, restored when the roll ends.
   */
  Vector                  m_vRollEndPos             = null;
  Vector                  m_vRollEndSize            = null;



  /**
   * vOrig is the last size that SetRealSize passed to the sprite; a repeated equal size skips the
   * sprite update.
   */
  Vector vOrigS = new Vector();
  Vector vOrig = new Vector();
  String g_sCursor = null;
  /**
   * Guards SetTexture so that a failed texture set reloads and retries once instead of recursing
   * without end.
   */
  boolean m_bReloadingTexture = false;
  Vector temp3 = new Vector();

  void OnCreate()
  {
    // Caches the screen size in the shared static fields before any layout runs.
    m_fDimX = GameObject.GetScreenWidth();
    m_fDimY = GameObject.GetScreenHeight();
  }

  void SetActive(boolean bActive)
  {
    m_bActive = bActive;

    // While this window is being edited, its children keep the state EditState gave them
    // (inactive) rather than following this call.
    if (m_bEditState)
        return;

    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.SetActive(bActive);
    }
  }


  void SetData(Object cData)
  {
    m_cData = cData;
  }
  Object GetData()
  {
    return m_cData;
  }

  public void OnFrame() 
  {
    // Effects wait for OnInit, because layout state is incomplete before then.
    if (!m_bInited)
      return;
      
    UpdateEffect();
  }
  
  public void Reload()
  {
    // Layout first, then the texture; the parent is handled before its children, so each child
    // sees the parent's updated state.
    OnSizeAndPos();
    
    // In the editor the texture is reapplied only while game rendering is blocked; outside the
    // editor it is always reapplied.
    if (!UserInterface.s_bInEditor || GameObject.IsGameRenderingBlocked() )
      OnTextureChange();
     
    OnFrame();
    
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.Reload();
    }
  }

  public void ReloadSizeAndPos()
  {
    // Same walk as Reload but layout only: textures and effects are left untouched.
    OnSizeAndPos();
    
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.ReloadSizeAndPos();
    }
  }


  public void OnTextureChange()
  {
    // A texture with id 0 has not been loaded, so it is kept but not applied and the sprite shows
    // whatever it had before.
    if (m_cNormalTexture != null)
    {
      if (m_cNormalTexture.m_nId != 0)
      {
        SetTexture(m_cNormalTexture);
      }
    }
    else
      SetNoTexture();
  }  

  Vector CalculatePos()
  {
    // The Z component is always 0 in the result.
    Vector vNewPos = new Vector(0.0f, 0.0f, 0.0f);
    
    m_fDimX = GameObject.GetScreenWidth();
    m_fDimY = GameObject.GetScreenHeight();
    
    // Screen-relative case: logic 0.1 on an 800 by 600 screen gives (80, 60).
    if (!m_bParentPositioning)
    {
      vNewPos.fX = m_vLogicPos.fX * m_fDimX;
      vNewPos.fY = m_vLogicPos.fY * m_fDimY;
      vNewPos.fZ = 0.0f;
    }
    else
    {
      // The parent rectangle must be current before GetRealByParentX/Y read it, because those
      // methods do not refresh it themselves.
      UpdateParentPos();
      
      vNewPos.fX = GetRealByParentX(); 
      vNewPos.fY = GetRealByParentY();
      vNewPos.fZ = 0.0f; 
    }
    
    return vNewPos;
  }
  Vector CalculateSize()
  {
    m_fDimX = GameObject.GetScreenWidth();
    m_fDimY = GameObject.GetScreenHeight();
    
    // Starts from screen-relative size; for example logic 0.2 on an 800-pixel width gives 160.
    Vector vNewSize = new Vector
    ( 
      m_vLogicSize.fX * m_fDimX, 
      m_vLogicSize.fY * m_fDimY, 
      0.0f 
    );
    
    // Parent sizing replaces that axis only: logic 0.5 with a 300-pixel parent gives 150. Without
    // ParentPositioning, UpdateParentPos resets the parent to the full screen, so the result
    // matches screen sizing.
    if (m_bParentSizingX)
    {
      UpdateParentPos();
      vNewSize.fX = m_vLogicSize.fX * m_vParentSize.fX;
    }
    if (m_bParentSizingY)
    {
      UpdateParentPos();
      vNewSize.fY = m_vLogicSize.fY * m_vParentSize.fY;
    }
    return vNewSize;
  }
  public void OnSizeAndPos()
  {
    // Position is set before size, so alignments that read the sprite's current size (such as
    // _RIGHT through GetSize) see the new size only on a later pass.
    SetPos  (CalculatePos());
    SetSize (CalculateSize());

    // on the very first call the layout is computed a second time
    if (m_i<=0)
    {
      // m_i stays at 1 afterwards, so only the very first call recurses and later calls do a
      // single pass.
      m_i ++;
      OnSizeAndPos();
    }
  }
  
  public void OnInit()
  {
    if (m_bLogging)
      GameObject.LogLine("OnInit: "+m_sId);

    // Children are initialised depth-first before the parent finishes, so each child's layout and
    // other-element reference are settled before the parent lays out.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.OnInit();
    }

    if (m_bEditStateOnInit)
      SetEditState();

    // Marked as initialised before layout, so effects may start on the next OnFrame.
    m_bInited = true;
    // Re-resolves the other-element id read by Load, now that the whole tree, including elements
    // loaded after this one, is reachable from the root.
    SetOtherElemAsParentForPositioning( m_sOtherElemAsParentForPositioning );
    // Applies the visibility read by Load; pattern windows stay hidden even when m_bVisible is
    // true.
    SetVisible( m_bVisible );
    
    OnSizeAndPos();
  }


  float GetLogicPosX()
  {
    return m_vLogicPos.fX;
  }
  float GetLogicPosY()
  {
    return m_vLogicPos.fY;
  }
  Vector GetLogicPos()
  {
    return m_vLogicPos;
  }
  void SetLogicPos(Vector vPos)
  {
    // Stores the caller's vector itself, not a copy, and lays out again at once; the caller should
    // not reuse the vector for something else.
    m_vLogicPos = vPos;
    OnSizeAndPos();
  }
  
  float GetLogicSizeX()
  {
    return m_vLogicSize.fX;
  }
  float GetLogicSizeY()
  {
    return m_vLogicSize.fY;
  }
  void SetLogicSize(Vector vSize)
  {
    // Stores the vector as given and lays out at once, exactly like SetLogicPos.
    m_vLogicSize = vSize;
    OnSizeAndPos(); 
  }
  Vector GetLogicSize()
  {
    return m_vLogicSize;
  }

  /**
   * Inverse of GetRealX/Y. With parent positioning, a parent at x 100 with width 200 maps real x
   * 150 to logic 0.25. A zero parent size leaves that component at 0.
   */
  Vector PosRealToLogic(Vector vPosReal)
  {
    Vector vLogicPos = new Vector();
    
    if (m_bParentPositioning)
    {
      float fFromParentBeginX = vPosReal.fX - m_vParentPos.fX;
      float fFromParentBeginY = vPosReal.fY - m_vParentPos.fY;
  
      if (m_vParentSize.fX != 0.0f)
        vLogicPos.fX =  fFromParentBeginX / m_vParentSize.fX;
      if (m_vParentSize.fY != 0.0f)
        vLogicPos.fY =  fFromParentBeginY / m_vParentSize.fY;
    }
    else
    {
      // Screen-relative inverse: real 200 on an 800-pixel screen gives 0.25.
      vLogicPos.fX = vPosReal.fX / m_fDimX;
      vLogicPos.fY = vPosReal.fY / m_fDimY;
    }
  
    return vLogicPos;
  }
  
  void SetRealPos(Vector vPos)
  {
    // The logic position comes from the unrounded pixel value; only the sprite receives whole
    // pixels.
    m_vLogicPos = PosRealToLogic(vPos);
    // Rounds the caller's vector in place before passing it on.
    vPos.fX = (float) Math.round( vPos.fX );
    vPos.fY = (float) Math.round( vPos.fY );
    super.SetPos(vPos);
  }
  
  void SetPosition(Vector vPos)
  {
    SetRealPos(vPos);
  }
  
  float GetRealX()
  {
    // Computes from the logic position and ignores alignment codes, unlike GetRealByParentX;
    // ConfirmEdit uses this for centered axes.
    if (m_bParentPositioning)
    {
      return
        (
          (m_vParentSize.fX) * m_vLogicPos.fX + 
          m_vParentPos.fX
        );
    }
    else
      return m_fDimX * m_vLogicPos.fX;
  }
  float GetRealY()
  {
    if (m_bParentPositioning)
    {
      return 
      (
        (m_vParentSize.fY) * m_vLogicPos.fY + 
        m_vParentPos.fY
      );
    }
    else
      return m_fDimY * m_vLogicPos.fY;
  }

  void SetRealSize(Vector vSize)
  {
    // Each axis converts pixels back to a fraction of either the screen or the parent, matching
    // CalculateSize; for example 150 pixels against a 300-pixel parent gives 0.5.
    if (!m_bParentSizingX)
      m_vLogicSize.fX = vSize.fX / m_fDimX;
    else
      m_vLogicSize.fX = vSize.fX / m_vParentSize.fX;
      
    if (!m_bParentSizingY)
      m_vLogicSize.fY = vSize.fY / m_fDimY;
    else
      m_vLogicSize.fY = vSize.fY / m_vParentSize.fY;
    
    // The logic size above is updated even when the sprite update is skipped for an unchanged
    // size.
    if (vOrig.equals(vSize))
      return;

    vOrig.Set(vSize);

    // Round changes the caller's vector; the sprite receives whole pixels.
    vSize.Round();
    super.SetSize(vSize);

  }


  public void SetSize(Vector vSize)
  {
    SetRealSize(vSize);
    // Rescales the mask after every size change so it keeps covering the window.
    UpdateMaskSizeAndPos();
  }
  

  Vector GetRealSize()
  {
    // Derived from the logic size, not read from the sprite, so it reflects the layout even before
    // OnSizeAndPos pushes it.
    Vector vSize = new Vector
    (
      m_vLogicSize.fX * m_fDimX,
      m_vLogicSize.fY * m_fDimY,
      0.0f
    );
    
    if (m_bParentSizingX)
      vSize.fX = m_vLogicSize.fX * m_vParentSize.fX;
    if (m_bParentSizingY)
      vSize.fY = m_vLogicSize.fY * m_vParentSize.fY;
      
    return vSize;
  }

  void SetParentPos(Vector vPos)
  {
    m_vParentPos = vPos;
  }
  
  void SetParentSize(Vector vSize)
  {
    m_vParentSize = vSize;
  }
  
  void UpdateParentPos()
  {
    // The reference rectangle is chosen in this order: the parent; then the previous sibling if
    // PreviousElemPositioning is set and one exists; then the other element, if one was resolved,
    // which overrides both.
    if (m_bParentPositioning)
    {
      UIWindow cParent = m_wndParent;
      
      if ( true == m_bPreviousElemPositioning && null != cParent )
        for (int i = 0; i < cParent.m_vChildWindows.size(); i++)
        {
          // A window that is not in its parent's child list, or is the first child, keeps the
          // parent as its reference.
          UIWindow cMember = (UIWindow)m_wndParent.m_vChildWindows.elementAt(i);
          
          if (cMember == this)
          {
            int j = i - 1;
            if (j >= 0)
            {
              cMember = (UIWindow)m_wndParent.m_vChildWindows.elementAt(j);
              cParent = cMember;
              break;
            }
          }
        }

      if ( null != m_cOtherElemAsParentForPositioning )
        cParent = m_cOtherElemAsParentForPositioning;
      
      // A root window with no reference keeps its previous parent rectangle.
      if (cParent != null)
      {
        // A reference that is itself parent-positioned is refreshed recursively, and its aligned
        // position is used, so chains of aligned windows line up.
        if (cParent.m_bParentPositioning)
        {
          cParent.UpdateParentPos();
          m_vParentPos  = 
            new Vector
            (
              cParent.GetRealByParentX(),    
              cParent.GetRealByParentY(), 
              0.0f
            );
        }
        else
        {
          m_vParentPos  = 
            new Vector
            (
              cParent.GetRealX(),    
              cParent.GetRealY(), 
              0.0f
            );
        }
        // The size comes from the reference's logic size, not from its sprite.
        m_vParentSize = 
          new Vector
          (
            cParent.GetRealSize().fX,    
            cParent.GetRealSize().fY, 
            0.0f
          );
      }



      {
        // Whole-pixel origins keep children on pixel boundaries; the size is not rounded.
        m_vParentPos.fX = (float) Math.round( m_vParentPos.fX );
        m_vParentPos.fY = (float) Math.round( m_vParentPos.fY );
      }
    }
    else
    {
      // Without parent positioning the reference is the full screen at the origin.
      m_vParentPos  = new Vector(0.0f, 0.0f, 0.0f);
      m_vParentSize = new Vector(m_fDimX, m_fDimY, 0.0f);
    }
  }
  
  float GetRealByParentX()
  {
    // Example: parent at x 100 with width 400, own width 100. _LEFT gives 100, _RIGHT 400 (from
    // the sprite's size), _CENTER 250, _LEFT_OUT 0, _RIGHT_OUT 500, and the default with logic 0.5
    // gives 300.
    float fX; 
    switch (m_nParentAlignX)
    {
      case _LEFT:
        fX = m_vParentPos.fX;
        break;
        
      case _RIGHT:
        float fParentRight = m_vParentPos.fX + m_vParentSize.fX;
        fX = fParentRight - GetSize().fX;
        break;
      
      case _CENTER:
        float fMyHalf = GetRealSize().fX / 2.0f;
        
        float fParentHalf = (m_vParentSize.fX) / 2.0f;
        
        fX = m_vParentPos.fX + fParentHalf - fMyHalf;
        break;

      case _LEFT_OUT:
        fX = m_vParentPos.fX - this.GetRealSize().fX;
        break;

      case _RIGHT_OUT:
        fParentRight = m_vParentPos.fX + m_vParentSize.fX;
        fX = fParentRight;
        break;


      default:
        fX = m_vParentPos.fX + (m_vParentSize.fX) * m_vLogicPos.fX;
    }
    return fX;
  }
  float GetRealByParentY()
  {
    // Same scheme vertically, but _BOTTOM uses the logic-derived size. With the parent at y 50,
    // height 200 and own height 40: _TOP 50, _BOTTOM 210, _CENTER 130, _TOP_OUT 10, _BOTTOM_OUT
    // 250.
    float fY; 
    switch (m_nParentAlignY)
    {
      case _TOP:
        fY = m_vParentPos.fY;
        break;
        
      case _BOTTOM:
        float fParentBottom = m_vParentPos.fY + m_vParentSize.fY;
        fY = fParentBottom - GetRealSize  ().fY;
        break;
      
      case _CENTER:
        float fMyHalf = GetRealSize().fY / 2.0f;
        float fParentHalf = (m_vParentSize.fY) / 2.0f;
        fY = m_vParentPos.fY + fParentHalf - fMyHalf;
        break;
        
      case _TOP_OUT:
        fY = m_vParentPos.fY - this.GetRealSize().fY;
        break;

      case _BOTTOM_OUT:
        fParentBottom = m_vParentPos.fY + m_vParentSize.fY;
        fY = fParentBottom;
        break;


      default:
        fY = m_vParentPos.fY + (m_vParentSize.fY) * m_vLogicPos.fY;
    }
    return fY;
  }

  boolean HitTest(Vector hitpoint)
  {
    // Tests against the sprite's current rectangle, edges inclusive; a missing position or size
    // counts as no hit.
    Vector p = GetPos();
    Vector s = GetSize();
  
    if (p == null || s == null)
      return false;
      
    if (hitpoint.fX < p.fX)
      return false;
    if (hitpoint.fX > p.fX + s.fX)
      return false;
    if (hitpoint.fY < p.fY)
      return false;
    if (hitpoint.fY > p.fY + s.fY)
      return false;
    return true;
  }

  //====================================================================
  boolean Load(ParseKeyword wndKey)
  {
    // Each keyword is checked against every branch independently, so a key matching one branch
    // does nothing else. Element keywords build a child with its class, id, definition type and
    // supervisor, then LoadPatternableElem loads it. Elements whose id equals their keyword, or
    // whose type is Pattern, go to the supervisor's pattern table instead of the child list.
    for (ParseKeyword paramKey = wndKey.GetChild(); paramKey != null; paramKey = paramKey.GetNext())
    {
      if (paramKey.Equals("Id"))
      {
        m_sId = paramKey.GetSParam(0);
        SetName(m_sId); // set silnik name
      }
      
      if(paramKey.Equals("Window"))
      {
        if (m_bLogging)
          GameObject.LogLine("WYKRYLEM: Window ---");
        // Parameters: class name, id, definition type. Outside the editor a UIDummy is created
        // directly rather than through CreateUIObject.
        String sClassName = paramKey.GetSParam(0);
        UIWindow cWnd; 
        
        if (sClassName.equals("UIDummy")&&(!UserInterface.s_bInEditor))
          cWnd = new UIDummy();
        else
          cWnd = CreateUIObject(sClassName);

        cWnd.m_sClassName = sClassName;
        // A control object supervises its own children; any other window passes on its own
        // supervisor.
        if (this instanceof UIControlObject)
          cWnd.m_cSupervisor = (UIControlObject)this;
        else
          cWnd.m_cSupervisor = m_cSupervisor;        
        
        cWnd.m_sId = paramKey.GetSParam(1);
        cWnd.SetName(cWnd.m_sId);
        cWnd.m_sDefType = paramKey.GetSParam(2);

        // Children are attached only when loading succeeded; a failed load leaves the object
        // unattached.
        if (LoadPatternableElem(paramKey, cWnd, "Window"))	
        {
           if (cWnd.m_sId.equals("Window")||(cWnd.m_sDefType.equals("Pattern")))
           {
             if (this instanceof UIControlObject)
               ((UIControlObject)this).AddPattern(cWnd);
             else
               m_cSupervisor.AddPattern(cWnd);
           }
           else
             AddChild(cWnd);  
        }
      }//if(paramKey.Equals("Window"))
      
      // Takes only the id, always loads as Specific, and is never registered as a pattern.
      if(paramKey.Equals("Dummy"))//dummywindow
      {
        if (m_bLogging)
          GameObject.LogLine("WYKRYLEM: Dummy ---");
  
        String sClassName = "UIDummy";
        UIWindow cWnd;
        
        if(UserInterface.s_bInEditor)
        	cWnd = CreateUIObject(sClassName);
        else
        	cWnd = new UIDummy();
        cWnd.m_sClassName = sClassName;
        if (this instanceof UIControlObject)
          cWnd.m_cSupervisor = (UIControlObject)this;
        else
          cWnd.m_cSupervisor = m_cSupervisor;
        
        cWnd.m_sId = paramKey.GetSParam(0);
        cWnd.SetName(cWnd.m_sId);
        cWnd.m_sDefType = "Specific";
        
        if (LoadPatternableElem(paramKey, cWnd, "Window"))
        {
          AddChild(cWnd);
        }
      }

      if(paramKey.Equals("Static"))
      {
        if (m_bLogging)
          GameObject.LogLine("Key: Static ---");

                String sClassName = paramKey.GetSParam(0);
                
                // The cast requires the named class to be a UIStatic.
                UIWindow cStatic = (UIStatic)CreateUIObject(sClassName);
                cStatic.m_sClassName = sClassName;
                if (this instanceof UIControlObject)
                cStatic.m_cSupervisor = (UIControlObject)this;
                else
                  cStatic.m_cSupervisor = m_cSupervisor;        
                cStatic.m_sId = paramKey.GetSParam(1);
                cStatic.SetName(cStatic.m_sId);
                cStatic.m_sDefType = paramKey.GetSParam(2);
        
                if (LoadPatternableElem(paramKey, cStatic, "Static"))
                {
                  if (cStatic.m_sId.equals("Static")||(cStatic.m_sDefType.equals("Pattern")))
                  {
                    if (this instanceof UIControlObject)
                      ((UIControlObject)this).AddPattern(cStatic);
                    else
                     m_cSupervisor.AddPattern(cStatic);
                  }
                  else
                    AddChild(cStatic);
                }
                else
                GameObject.LogLine("Zepsuty static");
      }

      // The named class must be a UIControlObject; such a child then becomes the supervisor of its
      // own children.
      if(paramKey.Equals("ControlObject"))
      {
        if (m_bLogging)
          GameObject.LogLine("WYKRYLEM: ControlObject ---");

        String sClassName = paramKey.GetSParam(0);
        
        UIControlObject cCtl = (UIControlObject)CreateUIObject(sClassName);
        cCtl.m_sClassName = sClassName;
        if (this instanceof UIControlObject)
          cCtl.m_cSupervisor = (UIControlObject)this;
        else
          cCtl.m_cSupervisor = m_cSupervisor;
        
        cCtl.m_sId = paramKey.GetSParam(1);
        cCtl.SetName(cCtl.m_sId);
        cCtl.m_sDefType = paramKey.GetSParam(2);
        
        if (LoadPatternableElem(paramKey, cCtl, "ControlObject"))
        {
          if (cCtl.m_sId.equals("ControlObject")||(cCtl.m_sDefType.equals("Pattern")))
          {
            if (this instanceof UIControlObject)
              ((UIControlObject)this).AddPattern(cCtl);
            else
              m_cSupervisor.AddPattern(cCtl);
          }
          else
            AddChild(cCtl);
        }
      }
      
      if(paramKey.Equals("Button"))
      {
        if (m_bLogging)
          GameObject.LogLine("WYKRYLEM: Button ---");
            		
        // Buttons carry a fourth parameter: class, id, text, then definition type.
        String sClassName = paramKey.GetSParam(0);
        UIButton btn = (UIButton)CreateUIObject(sClassName);
        
        btn.m_sClassName = sClassName;
        if (this instanceof UIControlObject)
          btn.m_cSupervisor = (UIControlObject)this;
        else
          btn.m_cSupervisor = m_cSupervisor;

        btn.m_sId = paramKey.GetSParam(1);
        btn.SetName(btn.m_sId);
        btn.m_sText = paramKey.GetSParam(2);
        btn.m_sDefType = paramKey.GetSParam(3);
        
        if (LoadPatternableElem(paramKey, btn, "Button"))
        {
          if (btn.m_sId.equals("Button")||(btn.m_sDefType.equals("Pattern")))
          {
            if (this instanceof UIControlObject)
              ((UIControlObject)this).AddPattern(btn);
            else
             m_cSupervisor.AddPattern(btn);
          }
          else
            AddChild(btn);
          }
      }
      
      if(paramKey.Equals("Menu"))
      {
        if (m_bLogging)
          GameObject.LogLine("WYKRYLEM: Menu ---");
        
        String sClassName = paramKey.GetSParam(0);
        // The named class must be a UIMenu.
        UIMenu menu = (UIMenu)CreateUIObject(sClassName);
        menu.m_sClassName = sClassName;
        if (this instanceof UIControlObject)
          menu.m_cSupervisor = (UIControlObject)this;
        else
          menu.m_cSupervisor = m_cSupervisor;
        
        menu.m_sId = paramKey.GetSParam(1);
        menu.SetName(menu.m_sId);
        menu.m_sDefType = paramKey.GetSParam(2);
        
        if (LoadPatternableElem(paramKey, menu, "Menu"))
        {
          if (menu.m_sId.equals("Menu")||(menu.m_sDefType.equals("Pattern")))
          {
            if (this instanceof UIControlObject)
              ((UIControlObject)this).AddPattern(menu);
            else
              m_cSupervisor.AddPattern(menu);
            }
          else
            AddChild(menu);
            }
      }
      
      if(paramKey.Equals("Edit"))
      {
        if (m_bLogging)
          GameObject.LogLine("WYKRYLEM: Edit ---");
                
        // Edits take the same four parameters as buttons but bypass LoadPatternableElem and
        // resolve their pattern here.
        String sClassName = paramKey.GetSParam(0);
        UIEdit cEdit = (UIEdit)CreateUIObject(sClassName);
        cEdit.m_sClassName = sClassName;
        if (this instanceof UIControlObject)
          cEdit.m_cSupervisor = (UIControlObject)this;
        else
          cEdit.m_cSupervisor = m_cSupervisor;        
        
        cEdit.m_sId = paramKey.GetSParam(1);
        cEdit.SetName(cEdit.m_sId);
        cEdit.m_sText = paramKey.GetSParam(2);
        cEdit.m_sDefType = paramKey.GetSParam(3);
        
        // For Regular edits the pattern is named by ParsePatternName and looked up as a UIButton.
        if ( true == cEdit.m_sDefType.startsWith( "Regular" ) )
        {
          cEdit.m_sPatternName = ParsePatternName( cEdit );
          // The edit's supervisor, set above, is where its patterns are looked up.
          UIButton pattWnd = (UIButton)cEdit.m_cSupervisor.GetPattern(cEdit.m_sPatternName);
    
          // A missing named pattern is logged, and the generic Button pattern is tried in its
          // place.
          if (pattWnd == null)
            GameObject.CrashLogError(""+this+" couldn't find pattern "+cEdit.m_sPatternName);
          {
            if (pattWnd == null)
              pattWnd = (UIButton)cEdit.m_cSupervisor.GetPattern("Button");
            if (pattWnd != null)
            {
              // Copies the pattern's settings and children into the edit first, so that the
              // keywords loaded next override them.
              pattWnd.Copy(cEdit, pattWnd);
              cEdit.Load(paramKey);
              if (cEdit.m_sId.equals("Edit")||(cEdit.m_sDefType.equals("Pattern")))
              {
                if (this instanceof UIControlObject)
                  ((UIControlObject)this).AddPattern(cEdit);
        		    else            		    
        		      m_cSupervisor.AddPattern(cEdit);
              }
              else
                AddChild(cEdit);
            }
          }
        }
        // "Specific" and "Pattern" edits are loaded directly and registered through the
        // control object or the supervisor.
        if (cEdit.m_sDefType.equals("Specific")||cEdit.m_sDefType.equals("Pattern"))
        {
          // Specific and Pattern edits are loaded from the keywords alone, with no pattern copy.
          cEdit.Load(paramKey);
          
          if (cEdit.m_sId.equals("Edit")||(cEdit.m_sDefType.equals("Pattern")))
          {
            if (this instanceof UIControlObject)
              ((UIControlObject)this).AddPattern(cEdit);
            else
              m_cSupervisor.AddPattern(cEdit);
          }
          else
            AddChild(cEdit);
        }
      }

      if(paramKey.Equals("LogicPos"))
      {
        // Two floats in logic units; SetLogicPos lays the window out again immediately.
        float fV0 = paramKey.GetFParam(0);
        float fV1 = paramKey.GetFParam(1);
        
        if ( null != m_sId && m_sId.equals( "ID_LIST_PLAYER" ) )
        {
          float fOffset = 0.0f;
          fV0 += fOffset;
        }
        
        Vector vPos = new Vector(fV0, fV1, 0.0f);
        SetLogicPos(vPos);
      }
      
      if(paramKey.Equals("LogicSize"))
      {
        // Logic size fractions; SetLogicSize lays out again at once, using the sizing flags read
        // so far.
        float fV0 = paramKey.GetFParam(0);
        float fV1 = paramKey.GetFParam(1);
        
        Vector vSize = new Vector(fV0, fV1, 0.0f);
        
        SetLogicSize(vSize);
      }

      if(paramKey.Equals("Mouse"))
      {
        // 1 enables mouse input; any other value disables it. The flag is also remembered for
        // Show.
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)     
        {
          SetProcessMouse(true);
        }
        else
        {
          SetProcessMouse(false);
        }
      }

      if(paramKey.Equals("Keyboard"))
      {
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)     
        {
          SetProcessKb(true);
        }
        else
        {
          SetProcessKb(false);
        }
      }

      if(paramKey.Equals("Joy"))
      {
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)     
        {
          SetProcessJoy(true);
        }
        else
        {
          SetProcessJoy(false);
        }
      }

      if(paramKey.Equals("Texture"))
      {
        // The rectangle is left null, so LoadTexture measures the image and uses the whole
        // texture.
        m_cNormalTexture = new UITexture();
        m_cNormalTexture.m_sFileName = paramKey.GetSParam(0);
        m_cNormalTexture.m_rRect = null;
        
        LoadTexture(m_cNormalTexture);
      }

      if(paramKey.Equals("TextureID"))
      {
        String sTexID = paramKey.GetSParam(0);
        
        // The manager entry is wrapped in a new UITexture and loaded for this window. An unknown
        // id only logs, and the previous texture stays.
        UITexture cTex = Module.ms_TextureManager.GetTexture(sTexID);
        if (cTex != null)
        {
          m_cNormalTexture = new UITexture(cTex);
          LoadTexture(m_cNormalTexture);
        }
        else
        {
        	GameObject.CrashLogErrorD("UNDEFINED TEXTURE "+sTexID);
        }
      }

      if ( paramKey.Equals( "SpriteMaterial" ) )
      {
        m_sSpriteMaterial = paramKey.GetSParam( 0 );
        SetSpriteMaterial( m_sSpriteMaterial );
      }

      if ( paramKey.Equals( "TextureAlpha" ) )
      {
        // Values outside 0..1 are clamped by SetTextureAlpha.
        SetTextureAlpha( paramKey.GetFParam( 0 ) );
      }
      
      if(paramKey.Equals("TextureRect"))
      {
        // The file name comes first, then six floats passed to SetRect.
        m_cNormalTexture = new UITexture();
        m_cNormalTexture.m_sFileName = paramKey.GetSParam(0);
        m_cNormalTexture.SetRect
        (
          paramKey.GetFParam( 1 ), 
          paramKey.GetFParam( 2 ), 
          paramKey.GetFParam( 3 ),
          paramKey.GetFParam( 4 ),
          paramKey.GetFParam( 5 ),
          paramKey.GetFParam( 6 )
        );
        LoadTexture(m_cNormalTexture);
      }

      // Integer corner sizes; SetTexture uses them to draw a frame texture.
      if ( paramKey.Equals( "FrameCornerSize" ) )
        m_vFrameCornerSize = new Vector( paramKey.GetIParam( 0 ), paramKey.GetIParam( 1 ), 0.0f );

      if (paramKey.Equals("EditStateOnInit"))
      {
        int nVal = paramKey.GetIParam(0);
        // Only 1 enables; OnInit checks the flag after initialising the children.
        if (nVal == 1)
          m_bEditStateOnInit = true;
        else
          m_bEditStateOnInit = false;
      }

      if (paramKey.Equals("Visible"))
      {
        // Stored only; OnInit applies it through SetVisible.
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)
          m_bVisible = true;
        else
          m_bVisible = false;
      }

      if (paramKey.Equals("Hidden"))
      {
        // Takes no parameter, and has the same effect as Visible 0.
        m_bVisible = false;
      }

      if (paramKey.Equals("ParentPositioning"))
      {
        // Only 0 or 1 change the flag; any other value leaves it as it was.
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)
        {
          m_bParentPositioning = true;
        }
        if (nVal == 0)
        {
          m_bParentPositioning = false;
         } 
      }
      if (paramKey.Equals("PreviousElemPositioning"))
        m_bPreviousElemPositioning = (paramKey.GetIParam(0) == 1);
      // Stored as text and resolved in OnInit, when every element can be found.
      if (paramKey.Equals("OtherElemAsParentPositioning"))
        m_sOtherElemAsParentForPositioning = paramKey.GetSParam(0);

      if (paramKey.Equals("ParentCenteringX"))
      {
        // Shorthand for centering: 1 sets _CENTER, 0 resets to -1, other values are ignored. A
        // later ParentAlignX key can still override it.
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)
        {
          m_nParentAlignX = _CENTER;
        }
        if (nVal == 0)
        {
          m_nParentAlignX = -1;
         } 
      }
      if (paramKey.Equals("ParentCenteringY"))
      {
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)
        {
          m_nParentAlignY = _CENTER;
        }
        if (nVal == 0)
        {
          m_nParentAlignY = -1;
         } 
      }

      // Raw alignment codes, matching the static constants declared at the top of the class.
      if (paramKey.Equals("ParentAlignX"))
        m_nParentAlignX = paramKey.GetIParam(0);
      if (paramKey.Equals("ParentAlignY"))
        m_nParentAlignY = paramKey.GetIParam(0);

      if (paramKey.Equals("ParentSizingX"))
      {
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)
        {
          m_bParentSizingX = true;
        }
        if (nVal == 0)
        {
          m_bParentSizingX = false;
         } 
      }
      if (paramKey.Equals("ParentSizingY"))
      {
        int nVal = paramKey.GetIParam(0);
        if (nVal == 1)
        {
          m_bParentSizingY = true;
        }
        if (nVal == 0)
        {
          m_bParentSizingY = false;
         } 
      }
      
      if ( paramKey.Equals( "MaskTexture" ) )
      {
        // File name followed by six floats for the mask's rectangle and size; AddMaskTexture
        // switches the material.
        m_cMaskTexture = new UITexture( paramKey.GetSParam( 0 ), paramKey.GetFParam( 1 ), paramKey.GetFParam( 2 ),paramKey.GetFParam( 3 ),paramKey.GetFParam( 4 ),paramKey.GetFParam( 5 ),paramKey.GetFParam( 6 ) );
        AddMaskTexture();
      }
      if ( paramKey.Equals( "MaskTextureID" ) )
      {
        String sTexID = paramKey.GetSParam( 0 );
        
        // Same lookup as TextureID; an unknown id logs and leaves the mask unchanged.
        UITexture cTex = Module.ms_TextureManager.GetTexture(sTexID);
        if (cTex != null)
        {
          m_cMaskTexture = new UITexture( cTex );
          AddMaskTexture();
        }
        else
        {
        	GameObject.CrashLogErrorD("UNDEFINED TEXTURE "+sTexID);
        }
      }

      if ( paramKey.Equals( "PatternFile" ) )
        m_sPatternFile = paramKey.GetSParam( 0 );
      if ( paramKey.Equals( "PatternFileElem" ) )
        m_bPatternFileElem = true;
    }
    
    // Textures and layout are applied once after all keywords, so the order of keys does not
    // affect the final result.
    OnTextureChange();
    OnSizeAndPos();
    
    return true;
  }

  void AddMaskTexture()
  {
    if (m_cMaskTexture == null)
      return;

    // The mask material replaces any SpriteMaterial read earlier.
    m_sSpriteMaterial = new String( "Mask.mat" );
    SetSpriteMaterial( m_sSpriteMaterial );  
    m_cMaskTexture.m_nId = AddMask( m_cMaskTexture.m_sFileName );
    // A returned id of -1 or below, or a failed SetMask, leaves the mask unscaled.
    if ( m_cMaskTexture.m_nId > -1 && SetMask( m_cMaskTexture.m_nId, m_cMaskTexture.GetLogicRect() ) )
    {
      UpdateMaskSizeAndPos();
    }
  }

  void UpdateMaskSizeAndPos()
  {
    if (m_cMaskTexture == null)
      return;

    // Scales the mask to the window and offsets it by half the difference. A 200 by 100 window
    // with a 100 by 50 mask gives scale (2, 2) and position (50, 25).
    MaskSetScale( GetSize().fX / m_cMaskTexture.m_fWidth, GetSize().fY / m_cMaskTexture.m_fHeight );
    MaskSetPosition( ( GetSize().fX - m_cMaskTexture.m_fWidth ) / 2, ( GetSize().fY - m_cMaskTexture.m_fHeight ) / 2 );
  }

  void SetMaskPos( float fX, float fY )
  {
    SetMaskPos( new Vector( fX, fY, 0.0f ) );
  }

  void SetMaskPos( Vector vPos )
  {
    // Pixel offset added to the centered base offset that UpdateMaskSizeAndPos uses.
    if (m_cMaskTexture != null)
      MaskSetPosition( ( GetSize().fX - m_cMaskTexture.m_fWidth ) / 2 + vPos.fX , ( GetSize().fY - m_cMaskTexture.m_fHeight ) / 2 + vPos.fY );
  }
  
  void SetMaskLogicPos( float fX, float fY)
  {
    SetMaskLogicPos( new Vector( fX, fY, 0.0f ) );
  }

  void SetMaskLogicPos( Vector vPos )
  {
    // Offset in fractions of the window size: (1, 1) shifts the mask by the full width and height
    // on top of the centered base. CheckEffectPos and OnEffectPos slide the mask this way.
    if ( m_cMaskTexture != null )
      MaskSetPosition( ( GetSize().fX - m_cMaskTexture.m_fWidth ) / 2 + vPos.fX * GetSize().fX, ( GetSize().fY - m_cMaskTexture.m_fHeight ) / 2 + vPos.fY * GetSize().fY );
  }



  boolean LoadPatternableElem(ParseKeyword paramKey, UIWindow cWnd, String sClass)
  {
    if (m_bLogging)
      GameObject.LogLine("Jestem w loadpatternable "+cWnd);

    // Regular and Regular.<name> elements copy a pattern first and then apply their own keywords.
    if ( true == cWnd.m_sDefType.startsWith( "Regular" ) )
    {
      cWnd.m_sPatternName = ParsePatternName( cWnd );
      UIWindow pattWnd;
      // A control object searches its own pattern table; other windows search their supervisor's.
      if ( this instanceof UIControlObject )
        pattWnd = ((UIControlObject)this).GetPattern(cWnd.m_sPatternName);
      else
        pattWnd = m_cSupervisor.GetPattern(cWnd.m_sPatternName);

      if (pattWnd != null)
      {
        m_cPattern = pattWnd;
        // Copy before Load, so keywords on the element override values taken from the pattern.
        cWnd.Copy(cWnd, pattWnd);
        cWnd.Load(paramKey);
        return true;
      }
      // A missing pattern is logged. A "Regular" type matches neither branch below, so the method
      // returns false and the element is not attached.
      GameObject.CrashLogError(""+this+" couldn't find pattern "+cWnd.m_sPatternName);
    }
    
    if (cWnd.m_sDefType.equals("Specific"))
    {
      if (m_bLogging)
        GameObject.LogLine("bede ladowal  specifica "+cWnd);

      // Specific elements are built from their keywords alone.
      if (cWnd.Load(paramKey))
      {
              if (m_bLogging)
                GameObject.LogLine("Zaladowalem specifica "+cWnd);

        return true;
      }
             GameObject.LogLine("Nie moge zaladowac specifca "+cWnd);
    }

    // Pattern definitions load like Specific ones; the caller then files them as patterns.
    if (cWnd.m_sDefType.equals("Pattern"))
    {
      if (m_bLogging)
        GameObject.LogLine("bede ladowal  patterna "+cWnd);
      
      if (cWnd.Load(paramKey))
      {
              if (m_bLogging)
                GameObject.LogLine("Zaladowalem patterna "+cWnd);
        return true;
      }
             GameObject.LogLine("Nie moge zaladowac patterna "+cWnd);
    }
    return false;
  }

  UIWindow CreateUIObject(String sClassName)
  {
    // The class name is stored so that Copy can recreate this window later.
    UIWindow cNewWnd = (UIWindow)CreateObject(sClassName);
    cNewWnd.m_sClassName = sClassName;
    return cNewWnd;
  }

  void SetTextColorForAll(float r, float g, float b, float a)
  {
    // Children are coloured before the window itself, down the whole subtree.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.SetTextColorForAll(r, g, b, a);
    }
    SetTextColor(r, g, b, a);
  }

  void AddToInterface(java.util.Vector vElems)
  {
    // Adds the subtree in pre-order: a window is added before its children, and each child is
    // added before its later siblings.
    vElems.addElement(this);
    
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      // Supervisor and cursor are propagated before the child's own subtree is visited, so
      // grandchildren inherit values that are already fixed.
      AddMember(wnd);
      wnd.AddToInterface(vElems);
    }
  }
  void AddMember(UIWindow wnd)
  {
    if (this instanceof UIControlObject)
      wnd.m_cSupervisor = (UIControlObject)this;
    else
      wnd.m_cSupervisor = m_cSupervisor;
    
    // The cursor is handed down only when this window has one, so a child's own cursor is not
    // cleared.
    if (m_currCursor != null)
    {
      wnd.m_currCursor = m_currCursor;
      wnd.m_sCursorTex = m_sCursorTex;
    }
  }
  
  void FixMemberEditParams(UIWindow wnd)
  {
    wnd.m_fEditBorderWidth = m_fEditBorderWidth;
    wnd.m_fEditBorderSens = m_fEditBorderSens;
    wnd.m_sCursorOutsideEditTex = m_sCursorOutsideEditTex;
    wnd.m_sCursorSizeTex = m_sCursorSizeTex;
    wnd.m_sCursorMoveTex = m_sCursorMoveTex;
    // A border is created only for children without one, so a child's own border texture is kept.
    if (m_sEditTexName != null)
    {
      if (wnd.m_sEditTexName == null)
        wnd.CreateEditBorder(m_sEditTexName);
    }
  }

  void SetMembersEditState()
  {
    // Walks the whole subtree, each window passing its edit settings to its direct children.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      FixMemberEditParams(wnd);
      wnd.SetMembersEditState();
    }
  }
  void SetCursor(String sTex)
  {
    // Without a cursor object there is nothing to change; a null texture is reported and ignored.
    if (m_currCursor == null)
    	return;		

    if (sTex == null)
    {
    	Tools.CrashLogWarning("Setting null cursor texture for "+this+" \n");
    	return;
    }
    
    m_currCursor.SetCursorTex(sTex);
  }

  UIWindow GetElem(String sId)
  {
    // Depth-first pre-order search that returns the first match; this window itself is not
    // compared. A child with a null id is skipped along with its whole subtree.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (wnd.m_sId != null)
      {
        if (wnd.m_sId.equals(sId))
          return wnd;
        UIWindow found = wnd.GetElem(sId);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  void SetAlphaForAll(float fAlpha)
  {
    // The parent's alpha is set before its children's, down the whole subtree.
    SetAlpha(fAlpha);
    UIWindow wnd = null;
    int cnt = m_vChildWindows.size();
    
    for (int i = 0; i < cnt; i++)
    {
      wnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (wnd != null)
        wnd.SetAlphaForAll(fAlpha);
    }
  }

  void SetTextureAlpha( float fTextureAlpha )
  {
    // Clamped into 0..1: 1.3 becomes 1.0 and -0.2 becomes 0.0.
    if ( fTextureAlpha > 1.0f ) fTextureAlpha = 1.0f;
    if ( fTextureAlpha < 0.0f ) fTextureAlpha = 0.0f;
    m_fTextureAlpha = fTextureAlpha;
    SetAlpha( m_fTextureAlpha );
  }

  float GetTextureAlpha( )
  {
    return m_fTextureAlpha;
  }



  void AddChild(UIWindow wndNew)
  {
    // An id equal to ID_BELT in any letter case is rewritten to this exact form, so case-sensitive
    // lookups such as GetElem can find it.
    if( wndNew.m_sId.equalsIgnoreCase("ID_BELT") )
      wndNew.m_sId  = new String("ID_BELT");

    // A window belongs to one parent at a time, so it is taken from its old parent's list first.
    if (wndNew.m_wndParent!=null)
      wndNew.m_wndParent.RemoveChild(wndNew);
      
    m_vChildWindows.addElement(wndNew);
    // outside the editor UIDummy windows are not attached to the sprite tree
    if((!(wndNew instanceof UIDummy))||( UserInterface.s_bInEditor))
      super.AddChild(wndNew);
    // The parent link is set last, after both the child list and the sprite tree are updated.
    wndNew.m_wndParent = this;
  }

  void RemoveChild(UIWindow wnd)
  {
    // Detaches the sprite and drops the child from the list. The child's m_wndParent is left as it
    // was.
    wnd.DetachFromParent();
    m_vChildWindows.removeElement(wnd);
  }

  boolean SearchAndRemove(UIWindow cWndToDel)
  {
    // Searches the whole subtree and stops at the first match, returning true.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (cWndToDel == wnd)
      {
        // Textures and the removed window's own subtree are released before it leaves the list and
        // is deleted.
        wnd.ReleaseTextures();
        wnd.Remove();
        RemoveChild(wnd);
        
        wnd.delete();
        wnd = null;
        cWndToDel = null;
        return true;
      }
      boolean bDeleted = wnd.SearchAndRemove(cWndToDel);
      if (bDeleted)
        return true; 
    }
    return false;  
  }

  boolean IsChildOf(UIWindow cWnd)
  {
    // True when cWnd has this window anywhere below it, not only as a direct child.
    return cWnd.IsParentFor(this);
  } 

  boolean IsParentFor(UIWindow cChild)
  {
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (cChild == wnd)
        return true;
      boolean bFound = wnd.IsParentFor(cChild);
      if (bFound)
        return true;
    }
    return false;  
  }

  void Remove()
  {
    int cnt = m_vChildWindows.size();
    // Always takes the first child, because RemoveChild shrinks the list on each pass; each child
    // removes its own subtree before it is deleted.
    while (m_vChildWindows.size() > 0)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(0);
      RemoveChild(wnd);
      wnd.Remove();
      wnd.DetachFromParent();
      wnd.delete();  
      wnd = null;
    }
    // After the children are gone, the window drops its border, links, mask, textures and sprite.
    DestroyEditBorder();
    m_cSupervisor = null;
    m_wndParent = null;
    RemoveMaskSprite();
    ReleaseTextures();
    RemoveSprite( this );
  }
  
  void CascadeShow(float fDelay, float fPeriod)
  {
    // Staggers the reveal. With delay 0, period 0.5 and three children, this window shows at 0 and
    // the children at 0.5, 1.0 and 1.5. The first child's own children start at 1.0, and so on
    // down the tree.
    float fMyDelay = fDelay;
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      fDelay += fPeriod;
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.CascadeShow(fDelay, fPeriod);
      // Children are hidden now and shown later by their scheduled Show.
      wnd.Hide();
    }
    CallMethodIn("Show", fMyDelay);
  }


  void RemoveMaskSprite()
  {
    // Releases the mask only when it was registered; ReleaseTexture(UITexture) resets its id to 0.
    if ( m_cMaskTexture != null && m_cMaskTexture.m_nId > -1 )
      ReleaseTexture( m_cMaskTexture );
  }

  public native void CallOnUIButton( UIButton btn );

  
  public native void CallOnUIButtonRMB( UIButton btn );
  
  public native void CallOnUIButtonDoubleClick( UIButton btn );

  
  /**
   * Empty hooks for subclasses to override.
   */
  void OnButtonRB(Button btnSender)
  {
  }
  
  void OnButtonHighlight(Button btnSender)
  {
  }

  void OnButton(Button btnSender)
  {
  }
  
  void OnButtonDoubleClick(Button btnSender)
  {
  }

  void OnRBUp(float fMouseX, float fMouseY)
  {
  }

  public native void CallOnUICommand( UIWindow wnd, int nCommand );




  public native void CallOnUINotify( UIWindow wnd, int nNotify );

  boolean CanProcessMouse()
  {
    // An inactive window does not take mouse input.
    if (!m_bActive)
      return false;
    return true;
  }

  UIWindow SetModal()
  {	
    // The base window has no modal child and returns null.
    return null;
  }
  
  void ClearModal()
  {
  }
  
  void OnKeyReleased(int nKey, char nAsci)
  {    
    // Keyboard hooks for subclasses; the base class only checks m_bActive.
    if (!m_bActive) 
      return;
  }
  
  void OnKeyPressed(int nKey, char nAsci)
  {    
    if (!m_bActive) 
      return;
  }
  
  boolean IsCursorInUIWindow()
  {    
    // An inactive window reports false, as CanProcessMouse decides.
    if (!CanProcessMouse()) 
      return false;

    Vector vPos = GetPos();
    Vector vSize = GetSize();

    Vector vMousePos = GetMousePos();

    if (vMousePos.fX < vPos.fX) return false;
    if (vMousePos.fX > vPos.fX + vSize.fX) return false;
    if (vMousePos.fZ < vPos.fY) return false;
    if (vMousePos.fZ > vPos.fY + vSize.fY) return false;

    return true;
  }
  
  public void Hide()
  {
    m_bVisible = false;
    // Turns input off on the sprite only, keeping m_bProcessing* so Show can restore it.
    ProcessMouse(false);
    ProcessKb(false);
    ProcessJoy(false);
    
    if (m_cEditBorder != null && m_bEditState)
      HideEditBorder();
    
    super.Hide();  
  }

  public void Show()
  {
    m_bVisible = true;
    if (m_cEditBorder != null && m_bEditState)
      m_cEditBorder.Show();

    // Mouse input is not restored while this window or any descendant is being edited, so the edit
    // states keep control of the mouse.
    if ( !m_bEditState && !IsAnyChildEdited())
      ProcessMouse(m_bProcessingMouse);
    ProcessKb(m_bProcessingKb);
    ProcessJoy(m_bProcessingJoy);
    
    // Reapplies the stored texture alpha, which a fade-out may have changed.
    SetAlpha( m_fTextureAlpha );
    
    super.Show();  
  }

  public void ProcessMouse(boolean bProcess)
  {
    super.ProcessMouse(bProcess);
  }

  void SetProcessMouse(boolean bProcess)
  {
    // Unlike ProcessMouse, this also records the setting for later Show calls.
    super.ProcessMouse(bProcess);
    m_bProcessingMouse = bProcess;
  }

  void SetProcessKb(boolean bProcess)
  {
    super.ProcessKb(bProcess);
    m_bProcessingKb = bProcess;
  }

  void SetProcessJoy(boolean bProcess)
  {
    super.ProcessJoy(bProcess);
    m_bProcessingJoy = bProcess;
    // Joystick processing also needs the axis request registered, and it is removed again when
    // switched off.
    if (bProcess)
      RegisterJoyAxisRequest();
    else
      UnregisterJoyAxisRequest();
  }

  void OnMouseEnter(float fMouseX, float fMouseY)
  {
    // Mouse hooks for subclasses; inactive windows ignore them.
    if (!m_bActive) 
      return;
  }

  void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
  {
    if ( !m_bActive ) 
      return;
  }

  void OnMouseLeave(float fMouseX, float fMouseY)
  {
    if (!m_bActive) 
      return;
  }

  public void MoveTopChild(UIWindow cWndToTop)
  {
    int nInd = -1; 
    for (int i = 0; i < m_vChildWindows.size(); i++)
    {
      UIWindow cWnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (cWnd == cWndToTop)
      {
        nInd = i;
        break;
      }
    }
    // Only the child list order changes; nothing happens when the window is absent or already
    // first. MoveTop is needed to change the drawing order.
    if (nInd > 0)
    {
      m_vChildWindows.removeElementAt(nInd);
      m_vChildWindows.insertElementAt(cWndToTop, 0);
    }
  }


  void LoadTexture(UITexture cTex)
  {
    if (cTex != null && cTex.m_sFileName != null)
    {
      // Any texture already loaded for this descriptor is released before the new id is taken.
      if (cTex.m_nId != 0)
      {
        ReleaseTexture(cTex.m_nId);
      }
      cTex.m_nId = AddTexture(cTex.m_sFileName, true, true);
      // A descriptor with no size is measured from the loaded image and given the whole-texture
      // rectangle; given sizes and rectangles are kept.
      if ((cTex.m_fWidth == 0.0f)&&(cTex.m_fHeight == 0.0f))
      {
        cTex.m_fWidth  = GetTextureWidth(cTex.m_nId); 
        cTex.m_fHeight = GetTextureHeight(cTex.m_nId);
        cTex.SetWholeTexRect();
      }
    }
    
    // A registered mask is set up again, so it survives the texture reload.
    if ( m_cMaskTexture != null && m_cMaskTexture.m_nId > -1 ) 
      {
    	AddMaskTexture();
      }
  }

  void ReleaseTexture(UITexture cTex)
  {
    // Releasing the normal texture also forgets it, so OnTextureChange then clears the sprite.
    if (cTex == m_cNormalTexture) 
      m_cNormalTexture = null;
    // An id of 0 means nothing is loaded; the id is reset to 0 after release.
    if (cTex != null && cTex.m_nId != 0)
    {
      SetNoTexture();
      ReleaseTexture(cTex.m_nId);
      cTex.m_nId = 0;
    }
  }

  public void ReleaseTextures()
  {
    ReleaseBackground();
    ReleaseTexture(m_cNormalTexture);
  }

  void Copy(UIWindow cDest, UIWindow cSrc)
  {

        // The destination keeps an existing id; it takes the source's id only when it has none, or
        // "UNDEFINED" when neither has one.
        if (cDest.m_sId == null) 
        {
                if (cSrc.m_sId != null)       
                        cDest.m_sId = new String(cSrc.m_sId);
                else
                        cDest.m_sId = "UNDEFINED";
        }

        // Input flags go through the Set* methods, so the sprite's input state changes now as well
        // as the stored flags.
        cDest.SetProcessMouse(cSrc.m_bProcessingMouse);
        cDest.SetProcessKb(cSrc.m_bProcessingKb);
        cDest.SetProcessJoy(cSrc.m_bProcessingJoy);
        cDest.m_bVisible      = cSrc.m_bVisible;
        
        cDest.m_bPatternFileElem = cSrc.m_bPatternFileElem;

    if ( cSrc.m_vFrameCornerSize != null )
      cDest.m_vFrameCornerSize  = new Vector( cSrc.m_vFrameCornerSize );
    else
      cDest.m_vFrameCornerSize = null;
    
        if (cSrc.m_cNormalTexture != null)
        {
                cDest.m_cNormalTexture = new UITexture();
                // The destination gets its own UITexture filled by CopyTexture, so its id can be
                // released without touching the pattern's.
                cDest.m_cNormalTexture.CopyTexture(cSrc.m_cNormalTexture, cDest);
                cDest.SetTexture(cDest.m_cNormalTexture);
        }
        else
        {
                cDest.m_cNormalTexture = null;
        }

    cDest.SetTextureAlpha( cSrc.m_fTextureAlpha );

        if ( cSrc.m_sSpriteMaterial != null )
    {
      cDest.m_sSpriteMaterial = new String( cSrc.m_sSpriteMaterial );
      cDest.SetSpriteMaterial( cSrc.m_sSpriteMaterial );
    }

    // Has an effect only inside the editor, where CreateEditBorder builds a sprite.
    if (cSrc.m_sEditTexName != null)
      cDest.CreateEditBorder(cSrc.m_sEditTexName);
    
    if (cSrc.m_sCursorOutsideEditTex != null)
      cDest.m_sCursorOutsideEditTex = cSrc.m_sCursorOutsideEditTex;
    
    if (cSrc.m_sCursorSizeTex != null)
      cDest.m_sCursorSizeTex = cSrc.m_sCursorSizeTex;

    if (cSrc.m_sCursorMoveTex != null)
      cDest.m_sCursorMoveTex = cSrc.m_sCursorMoveTex;

    cDest.m_fEditBorderWidth = cSrc.m_fEditBorderWidth;
    cDest.m_fEditBorderSens = cSrc.m_fEditBorderSens;

    // New vectors keep later layout changes on the copy from moving the pattern.
    cDest.m_vLogicPos = new Vector(cSrc.m_vLogicPos);
    cDest.m_vLogicSize = new Vector(cSrc.m_vLogicSize);
    cDest.m_bParentPositioning = cSrc.m_bParentPositioning;
    cDest.m_bPreviousElemPositioning = cSrc.m_bPreviousElemPositioning;
    // Resolves the other-element id against the destination's current root, which may not yet hold
    // the target element.
    cDest.SetOtherElemAsParentForPositioning(cSrc.m_sOtherElemAsParentForPositioning);
    cDest.m_nParentAlignX = cSrc.m_nParentAlignX;
    cDest.m_nParentAlignY = cSrc.m_nParentAlignY;
    cDest.m_bParentSizingX = cSrc.m_bParentSizingX;
    cDest.m_bParentSizingY = cSrc.m_bParentSizingY;
    
                // Children are cloned by class name and appended after any children the
                // destination already has.
                int cnt = cSrc.m_vChildWindows.size();
                for (int i = 0; i < cnt; i++)
                {
                        UIWindow cSrcChild = (UIWindow)cSrc.m_vChildWindows.elementAt(i);
                        
                        UIWindow cWndNew = (UIWindow)CreateObject(cSrcChild.m_sClassName);
                        cWndNew.m_sClassName = cSrcChild.m_sClassName;
                        
                        // The id is set before Copy, so the clone keeps the source child's id
                        // instead of falling back to "UNDEFINED".
                        cWndNew.m_sId = cSrcChild.m_sId;
                        
                        cSrcChild.Copy(cWndNew, cSrcChild);

                        cDest.AddChild(cWndNew);
                }

  }

//========================================================
// Edit facilities
  void CreateEditBorder(String sEditTexFileName)
  {
    // Returns at once outside the editor, or when a border with the same texture file already
    // exists.
    if ( (m_cEditBorder != null) && m_sEditTexName.equals(sEditTexFileName)||(!UserInterface.s_bInEditor) )
      return;

    if (m_cEditBorder != null)
      DestroyEditBorder();
    if (sEditTexFileName != null)
    {
      // The border is a separate sprite; InitBorder attaches it lazily the first time it is
      // displayed.
      m_cEditBorder = (Sprite)CreateObject("Sprite");
   
      m_cEditBorder.SetName("EDITBORDER_FOR_"+m_sId);
      m_nEditTexture = m_cEditBorder.AddTexture(sEditTexFileName, true, true);
      m_cEditBorder.SetAlpha(0.5f);
      m_sEditTexName = sEditTexFileName;
      
    }
  }
  
  void InitBorder()
  {
    if (m_bInitBorder)
      return;
    
    m_bInitBorder = true;
    // Attached next to the window, under its parent or else to the module, so it can extend past
    // the window's edges, and kept hidden until displayed.
    if (m_wndParent != null)
      m_wndParent.AddChild(m_cEditBorder);
    else if (GetModule() != null)
      GetModule().AddSprite(m_cEditBorder);
  
    m_cEditBorder.Hide();
  }
  
  void ShowEditBorder()
  {
    if (!m_bInitBorder || m_cEditBorder == null)
      return;
    
    m_cEditBorder.Show();
  }

  void HideEditBorder()
  {
    if (!m_bInitBorder || m_cEditBorder == null)
      return;
    
    m_cEditBorder.Hide();
  }
  
  void DisplayEditBorder()
  {
    // Nothing is drawn without a border sprite and texture.
    if (m_cEditBorder == null ||
       m_nEditTexture == -1)
     return;
    
    if (!m_bInitBorder)
      InitBorder();      
    
    m_cEditBorder.SetTexture(m_nEditTexture, new Rect(0.0f, 0.0f, 1.0f, 1.0f));
    Vector vWndPos = GetPos();
    Vector vWndSize = GetSize();

    // Grows the window rectangle on every side: a window at (100, 50) with size 200 by 80 and
    // border width 2 gives a border at (98, 48) sized 204 by 84.
    Vector vBorderPos = new Vector(vWndPos.fX - m_fEditBorderWidth, vWndPos.fY - m_fEditBorderWidth, 0.0f);
    Vector vBorderSize = new Vector(vWndSize.fX + (m_fEditBorderWidth*2), vWndSize.fY + (m_fEditBorderWidth*2), 0.0f);

    m_cEditBorder.SetPos(vBorderPos);
    m_cEditBorder.SetSize(vBorderSize);

    m_cEditBorder.Show();
  }
  void DestroyEditBorder()
  {
    if (m_cEditBorder == null)
      return;
    
    // The texture is released before the sprite is deleted; the id is reset to -1.
    if (m_nEditTexture != -1)
    {
      m_cEditBorder.ReleaseTexture(m_nEditTexture);
      m_nEditTexture = -1;
    }
    m_cEditBorder.DetachFromParent();
    m_cEditBorder.delete();
    m_cEditBorder = null;
  }
  public void SetEditState()
  {
    GameObject.LogLine( "SetEditState" );
    // The switch goes through the inherited state machine, whose OnEnter sets m_bEditState;
    // callers must not expect the flag before that.
    SetState("EditState");
  }
  boolean IsEditState()
  {
    return m_bEditState;
  }


  void ExitEditState()
  {
    // NoEditState.OnEnter clears m_bEditState and reactivates the children.
    SetState("NoEditState");
  }

  public class EditState extends State
  {
    boolean bIsInnerFlag        = false;
    boolean bLBDown             = false;
    boolean bKeyProcessingOnEnter = false;

    public void OnEnter()
    {
      GameObject.LogR( "[EditState.OnEnter]\n" );
      
      // The earlier key request state is recorded before key input is registered for arrow-key
      // editing.
      bKeyProcessingOnEnter = IsRegisteredKeyRequest();
      RegisterKeyRequest();
      
      m_bEditState = true;
      EditUpdated();
      ShowEditBorder();
      // Mouse input is enabled on this window and each of its ancestors, so edit drags reach this
      // window.
      SetEditMouseProcess();
      UIWindow wnd = null;
      int nSize = m_vChildWindows.size();
      for (int i = 0; i < nSize; i++)
      {
        wnd = (UIWindow)m_vChildWindows.elementAt(i);
        // Children are made inactive so they do not take input while their parent is being edited.
        wnd.SetActive(false);
      }

// edit params
      if (m_currCursor == null)
        return;
      if (m_currCursor != null)
      {
        m_currCursor.InitToolTip(GetModule(), "data/interface/er_t_blue.png", new Rect(0.0f, 0.0f, 1.0f, 1.0f), Fonts.GetDefaultFont(), 0.5f, 0.5f, 0.5f, 1.0f);
        m_currCursor.DisplayToolTip("");
        if (m_sCursorTex == null)
          m_currCursor.Show();
        // Picks the cursor from where the pointer sits: the move cursor inside the inner area, the
        // size cursor on the edge band, and the outside cursor elsewhere.
        if (HitTest(m_currCursor.GetPos()))
        {
          if (IsCursorInner())
            m_sEditCursorTex = m_sCursorMoveTex;
          else
            m_sEditCursorTex = m_sCursorSizeTex;
        }
        else
          m_sEditCursorTex = m_sCursorOutsideEditTex;
        SetCursor(m_sEditCursorTex);
      }
    }   
    
    void OnMouseEnter(float fMouseX, float fMouseY)
    {
      // Entering always starts in resize mode (1), since the pointer first crosses the edge band.
      m_sEditCursorTex = m_sCursorSizeTex;
      SetCursor(m_sEditCursorTex);
      m_nEditMode = 1;
      bIsInnerFlag = false;
    } 
    
    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
    {
      boolean bIsInner = IsCursorInner();
      // While the left button is down the mode is frozen. Otherwise the cursor and mode change
      // only when the pointer crosses between the inner area and the edge band.
      if (!bLBDown)
      {
        if (bIsInner && !bIsInnerFlag)
        {
          m_sEditCursorTex = m_sCursorMoveTex;
          SetCursor(m_sEditCursorTex);
          bIsInnerFlag = true;
          m_nEditMode = 2;
        }
        if (!bIsInner && bIsInnerFlag)
        {
          m_sEditCursorTex = m_sCursorSizeTex;
          SetCursor(m_sEditCursorTex);
          bIsInnerFlag = false;
          m_nEditMode = 1;
        }      
      }
    }
    
    void OnMouseLeave(float fMouseX, float fMouseY)
    {
      if (m_currCursor == null) return;

      // Leaving resets the mode to 0, so a click outside starts neither resize nor move.
      SetCursor(m_sCursorOutsideEditTex);
      bIsInnerFlag = false;
      m_nEditMode = 0;
      bLBDown = false;
    }
    
    void OnLBDown(float fMouseX, float fMouseY)
    {      
      bLBDown = true;
      // Mode 1 starts a resize and mode 2 a move; in mode 0 the press only marks the button as
      // down.
      if (m_nEditMode == 1)
        SetState("EditResizeState");
      if (m_nEditMode == 2)
        SetState("EditMoveState");
    }
    
    void OnLBUp(float fMouseX, float fMouseY)
    {
      bLBDown = false;
    }
    
    boolean IsCursorInner()
    {
      Vector vCursorPos = m_currCursor.GetPos();
      
      Vector vWndPos = GetPos();
      Vector vWndSize = GetSize();
      
      // Example: a window at (100, 50) with size 200 by 80 and sensitivity 3 has an inner area of
      // x 103..297 and y 53..127.
      float fInnerTop = vWndPos.fY + m_fEditBorderSens;
      float fInnerBottom = vWndPos.fY + vWndSize.fY - m_fEditBorderSens;
      float fInnerLeft = vWndPos.fX + m_fEditBorderSens;
      float fInnerRight = vWndPos.fX + vWndSize.fX - m_fEditBorderSens;
  
    
      // Top and bottom are tested before left and right, so corner points count as top or bottom
      // edges. A cursor at (101, 90) gives edge 0 (left).
      m_nResizeEdge = -1;
      if (vCursorPos.fY < fInnerTop)
        m_nResizeEdge = 2;

      else if (vCursorPos.fY > fInnerBottom)

        m_nResizeEdge = 3;
      else if (vCursorPos.fX < fInnerLeft)
        m_nResizeEdge = 0;

      else if (vCursorPos.fX > fInnerRight)

        m_nResizeEdge = 1;
      // Strict comparisons: a point exactly on the inner boundary is neither inner nor assigned an
      // edge, and the result is false with edge -1.
      if (vCursorPos.fY > fInnerTop &&  
        vCursorPos.fY < fInnerBottom &&
        vCursorPos.fX > fInnerLeft  &&
        vCursorPos.fX < fInnerRight)
      {
        return true;
      }
      return false;

    }
    
    /**
     * Kept for the lifetime of the state object, so each space press toggles between move and
     * resize modes.
     */
    boolean bResize = false;
    
    void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
    {
      Vector vSize = GetSize();
      Vector vPos = GetPos();
      
      if (bKeyState)
      {

        // Each arrow changes both the size and the position; bResize picks which one is applied.
        // Left shift makes the step 5 pixels, and left control also changes the other dimension.
        boolean bRatio = false;
        int nStep = 1;
        
        if (GetKeyState(EKey._LSHIFT))   // left shift
          nStep = 5;
        if (GetKeyState(EKey._LCONTROL))   // left control
          bRatio = true;
    
        switch(nKeyCode)
        {
          case EKey._SPACE:   // space
            bResize = !bResize;
            break;
          case EKey._LEFT:  // left arrow
            vSize.fX -= nStep;
            vPos.fX -= nStep;
            if (bRatio)
              vSize.fY -= nStep;
            break;
          case EKey._RIGHT:  // right arrow
            vSize.fX += nStep;
            vPos.fX += nStep;
            if (bRatio)
              vSize.fY += nStep;
            break;
          case EKey._UP:  // up arrow
            vSize.fY -= nStep;
            vPos.fY -= nStep;
            if (bRatio)
              vSize.fX -= nStep;
            break;
          case EKey._DOWN:  // down arrow
            vSize.fY += nStep;
            vPos.fY += nStep;
            if (bRatio)
              vSize.fX += nStep;
            break;
        }
    
        // A resize is applied only while both dimensions stay positive, so shrinking stops at 1
        // pixel.
        if (bResize)
        {
          if (vSize.fX > 0  && vSize.fY > 0)
            SetSize(vSize);
        }
        else
        {
          SetPos(vPos);
        }
        // Every key press is committed at once through ConfirmEdit, which lays out the whole
        // interface again.
        ConfirmEdit();
        DisplayEditBorder();
        if (bResize)
          m_currCursor.DisplayToolTip("[RESIZE] S:(" + (int)GetSize().fX + "," + (int)GetSize().fY + ") P:(" + (int)GetPos().fX + "," + (int)GetPos().fY + ")");
        else
          m_currCursor.DisplayToolTip("[MOVE] S:(" + (int)GetSize().fX + "," + (int)GetSize().fY + ") P:(" + (int)GetPos().fX + "," + (int)GetPos().fY + ")");

        // Saved so the scheduled repeat can replay the same key.
        _nKeyCode = nKeyCode;
        _bKeyState = bKeyState;
        _nKeyAscii = nKeyAscii;

        // key repeat while held, except for the space toggle
        if (nKeyCode != EKey._SPACE)
        {
          // Only one pending repeat exists at a time, and it replays the key every 0.1 seconds
          // while the key is held.
          DisableCallMethod("_OnInputKey");
          CallMethodIn("_OnInputKey", 0.1f);
        }
      }
      else
      {
        // Releasing the key cancels the pending repeat.
        DisableCallMethod("_OnInputKey");
      }
    }

    /**
     * Last key event, replayed by the delayed _OnInputKey call.
     */
    int _nKeyCode;
    boolean _bKeyState;
    char _nKeyAscii;
    void _OnInputKey()
    {
      OnInputKey(_nKeyCode, _bKeyState, _nKeyAscii);
    }

  
  };

  // The key repeat scheduled in EditState.OnInputKey is called on the window, and goes on to the
  // state while the window is still in it.
  void _OnInputKey()
  {
    // Repeats arriving after the window has left EditState are dropped.
    if (CurrentState instanceof EditState)
      ((EditState)CurrentState)._OnInputKey();
  }

  public class EditResizeState extends State
  {	
    Vector vSizeOnEnter = null;
    Vector vMousePosOnEnter = null;
    Vector vPosOnEnter = null;
    
  public void OnEnter()
  {	
    // Size, position and mouse are captured on entry; every move then measures from these values,
    // so rounding errors do not build up.
    vSizeOnEnter = GetSize();
    vPosOnEnter = GetPos();

    // Needs m_currCursor, which EditState also needs to reach this state.
    vMousePosOnEnter = m_currCursor.GetPos();
    m_currCursor.DisplayToolTip("S:("+(int)vSizeOnEnter.fX+","+(int)vSizeOnEnter.fY+") P:("+(int)vPosOnEnter.fX+","+(int)vPosOnEnter.fY+")");
  }
    void OnLBDown(float fMouseX, float fMouseY)
  {
    // A second press returns to EditState without confirming.
    SetEditState();
  }
  
  void OnLBUp(float fMouseX, float fMouseY)
  {
    // Commits the resize, then returns to EditState through a zero-delay call rather than from
    // inside this handler.
    ConfirmEdit();
    CallMethodIn("SetEditState", 0.0f);
  }

    void OnLBDownOut(float fMouseX, float fMouseY)
  {
    SetEditState();
  }
  
  void OnLBUpOut(float fMouseX, float fMouseY)
  {
    ConfirmEdit();
    CallMethodIn("SetEditState", 0.0f);
  }


    void OnMouseEnter(float fMouseX, float fMouseY)
  {
  }

    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
  {
    // The difference is the entry mouse position minus the current one, so moving left or up gives
    // positive values.
    float fMouseDiffX = vMousePosOnEnter.fX - fMouseX;
    float fMouseDiffY = vMousePosOnEnter.fY - fMouseY;

    float fNewSizeX = vSizeOnEnter.fX;
    float fNewSizeY = vSizeOnEnter.fY;

    float fPosDeltaX = 0.0f;
    float fPosDeltaY = 0.0f;

    // Example for the left edge: entered with mouse x 100, width 200 and x 100. Moving to 90 gives
    // a difference of 10, so width 210 and x 90. For the right edge, moving from 300 to 310 gives
    // -10, so width 210 with x unchanged. Edge -1 changes nothing.
    switch (m_nResizeEdge)
    {
      case 0: // left
        fNewSizeX += fMouseDiffX;
        fPosDeltaX -= fMouseDiffX;
        break;    
      case 1: // right
        fNewSizeX -= fMouseDiffX;
        break;    
      case 2: // top
        fNewSizeY += fMouseDiffY;
        fPosDeltaY -= fMouseDiffY;
        break;    
      case 3: // bottom
        fNewSizeY -= fMouseDiffY;
        break;
    }

    // Size is set before position, so the left and top edges stay where the mouse puts them.
    SetSize(new Vector(fNewSizeX, fNewSizeY, 0.0f));
    SetPos(new Vector(vPosOnEnter.fX + fPosDeltaX, vPosOnEnter.fY + fPosDeltaY, 0.0f));

    m_currCursor.DisplayToolTip("S:("+(int)GetSize().fX+","+(int)GetSize().fY+") P:("+(int)GetPos().fX+","+(int)GetPos().fY+")");
    DisplayEditBorder();
  }
    void OnMouseMoveOut(float fMouseX, float fMouseY, int iButtonsFlags)
  {
    // Moves outside the window keep resizing, so fast drags are not lost.
    OnMouseMove(fMouseX, fMouseY, iButtonsFlags);
  }

    void OnMouseLeave(float fMouseX, float fMouseY)
  {
  }
 
}

  public class EditMoveState extends State
  {

    Vector vMousePosOnEnter = null;
    Vector vPosOnEnter = null;
    
    public void OnEnter()
    {
    	// Position and mouse are captured on entry, so each move is measured from the drag start.
    	vPosOnEnter = GetPos();
      vMousePosOnEnter = m_currCursor.GetPos();
      m_currCursor.DisplayToolTip("S:("+(int)GetSize().fX+","+(int)GetSize().fY+") P:("+(int)GetPos().fX+","+(int)GetPos().fY+")");
    }

    void OnLBDown(float fMouseX, float fMouseY)
    {
      // A second press returns to EditState without confirming.
      SetState("EditState");
    }
    
    void OnLBUp(float fMouseX, float fMouseY)
    {
      // Commits the move and returns to EditState on the next call.
      ConfirmEdit();
      CallMethodIn("SetEditState", 0.0f);
    }

    void OnLBDownOut(float fMouseX, float fMouseY)
  {
    SetEditState();
  }
  
  void OnLBUpOut(float fMouseX, float fMouseY)
  {
    ConfirmEdit();
    CallMethodIn("SetEditState", 0.0f);
  }

    void OnMouseEnter(float fMouseX, float fMouseY)
    {
    }
    
    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
    {
      
      // Example: window at (100, 50), entry mouse (120, 60), current mouse (150, 70). The
      // difference is (-30, -10), so the window goes to (130, 60).
      float fMouseDiffX = vMousePosOnEnter.fX - fMouseX;
      float fMouseDiffY = vMousePosOnEnter.fY - fMouseY;
      SetPos(new Vector(vPosOnEnter.fX - fMouseDiffX, vPosOnEnter.fY - fMouseDiffY, 0.0f));
      m_currCursor.DisplayToolTip("S:("+(int)GetSize().fX+","+(int)GetSize().fY+") P:("+(int)GetPos().fX+","+(int)GetPos().fY+")");
      DisplayEditBorder();
    }
    void OnMouseMoveOut(float fMouseX, float fMouseY, int iButtonsFlags)
  {
    // Keeps following the mouse after the pointer leaves the window.
    OnMouseMove(fMouseX, fMouseY, iButtonsFlags);
  }
 
    void OnMouseLeave(float fMouseX, float fMouseY)
    {
    }
  }
  
  public class NoEditState extends State
  {
    public void OnEnter()
    {	
      GameObject.LogR( "[NoEditState.OnEnter] \n" );

      UIWindow wnd = null;
      int nSize = m_vChildWindows.size();
      // Undoes EditState.OnEnter by reactivating the direct children.
      for (int i = 0; i < nSize; i++)
      {
        wnd = (UIWindow)m_vChildWindows.elementAt(i);
        wnd.SetActive(true);
      }

      if ( m_currCursor != null)
      {
        // The hit result is not used further.
        boolean bInSomeHit = HitTest(m_currCursor.GetPos());
        
        if (m_sEditCursorTex != null)
          m_sEditCursorTex = null;
        // Puts back the window's own cursor texture; with none, the cursor is cleared and hidden.
        if (m_sCursorTex != null)
          SetCursor(m_sCursorTex);
        else
        {
          m_currCursor.ClearTexture();
          m_currCursor.Hide();
        }
      }

      // The flag clears before the border is hidden, so EditUpdated stops redrawing it.
      m_bEditState = false;
      if (m_currCursor != null)
        m_currCursor.DisplayToolTip("");
      HideEditBorder();    
    }
  }

//========================================================
// Edit facilities ends
  void ConfirmEdit()
  {
    // Commits the sprite's current position and size to logic values. Requires a UserInterface
    // ancestor, because the loop below follows parents until it finds one.
    if (m_bParentPositioning)
      UpdateParentPos();

    float fX = 0.0f;
    float fY = 0.0f;
    float fZ = 0.0f;
    
    // A centered axis keeps its logic position through GetRealX/Y instead of taking the dragged
    // pixel position; the centering recomputes that axis anyway.
    if (m_nParentAlignX == _CENTER)
      fX = GetRealX();
    else
      fX = GetPos().fX;
      
    if (m_nParentAlignY == _CENTER)
      fY = GetRealY();
    else
      fY = GetPos().fY;

    fZ = GetPos().fZ;

    // Converting through SetRealPos and SetRealSize writes the logic fractions that later layouts
    // and saves read.
    SetRealPos(new Vector(fX, fY, fZ));
    SetRealSize(GetSize());
    
    ReloadSizeAndPos();
    
    MarkDataUpdated();
    // The whole interface is laid out again from its root, so windows aligned to this one follow
    // the edit.
    UIWindow cParent = this;
    while (!(cParent instanceof UserInterface))
    {
      cParent = cParent.m_wndParent;
    }
    cParent.ConfirmEditAll();
  }

  

  void ConfirmEditAll()
  {
    // Children are laid out before their parent.
    if (m_vChildWindows != null)
      for (int i = 0; i < m_vChildWindows.size(); i++)
      {
        ((UIWindow)m_vChildWindows.elementAt(i)).ConfirmEditAll();
      }
    OnSizeAndPos(); 
  }

  public String toString()
  {
    // The id is shown first, followed by the base description; windows without an id show
    // "<noname>".
    if (m_sId != null)
      return new String(m_sId) + " [" + super.toString() + "]";
    else
      return "<noname> [" + super.toString() + "]";
  }

  public void SetNoTexture()
  {
    // The current-texture record is cleared along with the sprite's texture, keeping the two in
    // step.
    m_cCurTexture = null;
    super.SetNoTexture();
  }

  void SetNormalTexture(UITexture cTexture)
  {
    // Setting the texture already shown does nothing, which avoids releasing and reloading it.
    if (cTexture == m_cCurTexture)
      return;
    // The outgoing texture is released first; if it is the normal texture, m_cNormalTexture is
    // cleared before being replaced below.
    ReleaseTexture(m_cCurTexture);
    m_cNormalTexture = cTexture;
    if (cTexture == null)
    {
      SetNoTexture();
    }
    else
    {
      // Unloaded descriptors with id 0 are loaded on demand before they are shown.
      if (cTexture.m_nId == 0)
        LoadTexture(cTexture);
      SetTexture(cTexture);
    }
  }

  void ReleaseNormalTexture()
  {
    if (m_cCurTexture == m_cNormalTexture)
      SetNoTexture();
    ReleaseTexture(m_cNormalTexture);
  }

  void SetTexture(UITexture cTexture)
  {
    m_cCurTexture = cTexture;  

    if (cTexture != null)
    {
      // An unloaded texture is only logged; the sprite keeps its old image while m_cCurTexture
      // already points at the new descriptor.
      if (cTexture.m_nId == 0)
      {
          GameObject.LogLine("UIWindow: SetTexture: id==0");
      }    
      else
      {
        // A missing rectangle means the whole texture, from (0, 0) to (1, 1).
        Rect cRect = cTexture.GetLogicRect(); 
        if (cRect == null)
        {
          cRect = new Rect(0.0f, 0.0f, 1.0f, 1.0f);
        }  

        // A named texture supplies its own corner sizes, replacing any FrameCornerSize from the
        // keywords.
        if (cTexture.GetName() != null)
        {
          m_vFrameCornerSize = cTexture.m_vCorner;
        }

        // Non-zero corners select the frame variant, which keeps the corners unscaled.
        if ((m_vFrameCornerSize != null) && (m_vFrameCornerSize.fX != 0.0f || m_vFrameCornerSize.fY != 0.0f) )
        {
          if (!SetFrameTexture(cTexture.m_nId, cRect, (int)m_vFrameCornerSize.fX, (int)m_vFrameCornerSize.fY))
          {
            // On failure the texture is reloaded and set once more; the flag stops a second
            // failure from recursing again.
            if (!m_bReloadingTexture)
            {
              Tools.CrashLogWarning("Unable to set texture "+cTexture.m_sFileName+" [id "+cTexture.m_nId+"], reloading..."); 
        
              m_bReloadingTexture = true;
              LoadTexture(cTexture);
              SetTexture(cTexture);
              return;
            }
          }
        }
        else
        {
          if (!SetTexture(cTexture.m_nId, cRect))
          {
            if (!m_bReloadingTexture)
            {
              Tools.CrashLogWarning("Unable to set texture "+cTexture.m_sFileName+" [id "+cTexture.m_nId+"], reloading..."); 
        
              m_bReloadingTexture = true;
              LoadTexture(cTexture);
              SetTexture(cTexture);
              return;
            }
          }
        }
      }

      // Cleared after any completed attempt, so a later failure can retry once again.
      m_bReloadingTexture = false;
    }
    else
      SetNoTexture();
  }
  
  public boolean SetFrameTexture( int texNum, Rect texRect, int cornerWidth, int cornerHeight )
  {
    return super.SetFrameTexture( texNum, texRect, cornerWidth, cornerHeight );
  }
  
  public void SetPos(Vector vPos)
  {
    // Every sprite move goes through SetRealPos, so edit drags, effects and layout all keep the
    // logic position in step.
    SetRealPos(vPos);
  }
  
  public void MoveTop()
  {
    super.MoveTop();

    // Keeps the cursor drawn above the window.
    if(m_currCursor != null )
    {
      m_currCursor.MoveTop();
    }
  }
  
  public void MoveTopWithChildren()
  {
    // The window is raised before its children, so the children end up above it.
    MoveTop();
    
    int cnt = m_vChildWindows.size();
    for(int i = 0;i < cnt;i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.MoveTopWithChildren();
    }
  }
  
  void SetVisible( boolean bVisible )
  {
    m_bVisible = bVisible;
    
    if ( bVisible )
    {
      // Patterns are templates and are never shown, even when marked visible.
      if ( !IsAPattern() )
        Show();
    }
    else
      Hide();

  }
  
  void UpdateLogicSizeAndPos(Vector vRealSize, Vector vRealPos)
  {
    // Like SetRealSize and PosRealToLogic combined, but no sprite update. It refreshes the parent
    // rectangle first and divides by it without checking for zero.
    UpdateParentPos();

    if (!m_bParentSizingX)
      m_vLogicSize.fX = vRealSize.fX / m_fDimX;
    else
      m_vLogicSize.fX = vRealSize.fX / m_vParentSize.fX;

    if (!m_bParentSizingY)
      m_vLogicSize.fY = vRealSize.fY / m_fDimY;
    else
      m_vLogicSize.fY = vRealSize.fY / m_vParentSize.fY;

    if (m_bParentPositioning)
    {
      float fFromParentBeginX = vRealPos.fX - m_vParentPos.fX;
      float fFromParentBeginY = vRealPos.fY - m_vParentPos.fY;
      m_vLogicPos.fX =  fFromParentBeginX / m_vParentSize.fX;
      m_vLogicPos.fY =  fFromParentBeginY / m_vParentSize.fY;
    }
    else
    {
      m_vLogicPos.fX = vRealPos.fX / m_fDimX;
      m_vLogicPos.fY = vRealPos.fY / m_fDimY;
    }
  }
  
  void ShowEditParams()
  {
    // Logs the edit settings for this window and then for each descendant.
    GameObject.CrashLogInfo("\n"+
    "  Wnd: "+this+"\n "+
    " -- "+this+" m_fEditBorderWidth "+m_fEditBorderWidth+"\n "+
    " -- "+this+" m_fEditBorderSens "+m_fEditBorderSens+"\n "+
    " -- "+this+" m_sCursorSizeTex "+m_sCursorSizeTex+"\n "+
    " -- "+this+" m_sCursorMoveTex "+m_sCursorMoveTex+"\n "+
    " -- "+this+" m_sEditTexName "+m_sEditTexName+"\n "+
    " -- "+this+" m_nEditTexture "+m_nEditTexture+"\n "+
    " -- "+this+" m_cEditBorder "+m_cEditBorder+"\n "
    );
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.ShowEditParams();
    }
  }

  void DismissDataUpdate()
  {
    // Children are cleared first; the result is the whole subtree clean.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.DismissDataUpdate();
    }
    m_bWasDataUpdate = false;
  }
  
  boolean AreDataUpdated()
  {
    // True if this window or any descendant was committed by ConfirmEdit since the last
    // DismissDataUpdate.
    if (m_bWasDataUpdate)
      return true;
    
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (wnd.AreDataUpdated())
        return true;
    }
    return false;
  }

  boolean IsAnyChildEdited()
  {
    // True when this window or any window below it is in edit state; Show uses it to keep mouse
    // input with the edited window.
    if (m_bEditState)
      return true;

    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      if (wnd.IsAnyChildEdited())
        return true;
    }

    return false;
  }
  
  void EditUpdated()
  {
    // Redraws the border only for a visible window in edit state.
    if (m_bEditState && IsVisible())
      DisplayEditBorder();
  }
  
  void MarkDataUpdated()
  {
    m_bWasDataUpdate = true;
  }

  void SetCursorForMembers(String sCurTex)
  {
    // Sets the texture name for the whole subtree; no cursor is redrawn here.
    m_sCursorTex = sCurTex;
  
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
  
      wnd.SetCursorForMembers(sCurTex);
    }
  }

  public String GetPosString()
  {
    return GetPos().toString();
  }  

  public String GetSizeString()
  {
    return GetSize().toString();
  }  

  void UpdateGSObjectName()
  {
    // Windows without an id keep their existing engine name.
    if (m_sId != null)
      SetName(m_sId); // set silnik name
  }


  void SetEditMouseProcess()
  {
    // Ancestors are switched on first, up to the root; each level then enables its own mouse
    // processing.
    if (m_wndParent != null)
      m_wndParent.SetEditMouseProcess(); 
    ProcessMouse(true);
  }
  
  //**************** Effects **************
  public void UpdateEffect()
  {
    // Example: with a grain of 0.03 and the last step at 1.00, a call at 1.02 does nothing, and a
    // call at 1.04 steps every active effect by 0.04 seconds.
    float fTime = GetTime();
    
    // If the clock went backward, the reference resets so the difference cannot go negative.
    if (fTime < m_fLastEffectTime)
      m_fLastEffectTime = fTime;
    
    float fTimeDiff = fTime - m_fLastEffectTime;

    if (fTimeDiff < m_fEffectGrain)
      return;

    if (m_bEffectPos)
      OnEffectPos(fTimeDiff);
      
    // Size, alpha and angle each have their own finish check; the position check runs inside
    // OnEffectPos.
    if (m_bEffectSize)
    {
      OnEffectSize(fTimeDiff);
      CheckEffectSize();
    }
      
    if (m_bEffectAlpha)
      OnEffectAlpha(fTimeDiff);
      
    if (m_bEffectAngle)
    {
      OnEffectAngle(fTimeDiff);
      if (!m_bContinuous)
      CheckEffectAngle();
    }
    
    // A fresh time reading is taken, so time spent in the steps above is not counted twice.
    m_fLastEffectTime = GetTime();
  }

  void SetEffectDestPos(Vector vEffectDestPos, float fTime)
  {
    SetEffectDestPos(vEffectDestPos, fTime, false);
  }

    void SetEffectDestPos(Vector vEffectDestPos, float fTime, boolean bMask)
    {
  	// Starts from the current logic position with no pause or mask option.
  	SetEffectDestPos(GetLogicPos(), vEffectDestPos, fTime, 0.0f, bMask);
    }

  void SetEffectDestPos(Vector cDestPos, float fTime, float fPauseTime, boolean bMask)
  {
    SetEffectDestPos(GetLogicPos(), cDestPos, fTime, fPauseTime, bMask);
  }

  void SetEffectDestPos(Vector cStartPos, Vector cDestPos, float fTime, float fPauseTime)
  {
    SetEffectDestPos(cStartPos, cDestPos, fTime, fPauseTime, false);
  }

    void SetEffectDestPos(Vector cStartPos, Vector cDestPos, float fTime, float fPauseTime, boolean bMask)
    {
        // A registered mask makes position effects slide the mask as well.
        if( m_cMaskTexture != null )
	      {
          m_bDoNotMoveMask = m_cMaskTexture.m_nId > -1;
          m_vMaskMovePos = new Vector();
        }

	      // Copies are taken, so later changes to the caller's vectors do not alter the effect.
	      m_vEffectStartPos = new Vector(cStartPos);
	      m_vEffectDestPos = new Vector(cDestPos);
	      m_vEffectPosDiff = new Vector(m_vEffectDestPos);
	      m_vEffectPosDiff.Sub(m_vEffectStartPos);
	      // Example: from (0, 0) to (0.3, 0.4) in 2 seconds. The length is 0.5, so the speed is
	      // 0.25 logic units per second along the direction (0.6, 0.8).
	      m_fEffectPosSpeed = m_vEffectPosDiff.Len() / fTime;
	      m_vEffectPosDiff.Normalize();
	      m_fPosEffectLastDiff = m_vEffectStartPos.Distance(m_vEffectDestPos);
	      // The start point is remembered so that SetEffectPosOut can return here.
	      m_vPosEffectOut = new Vector(m_vEffectStartPos);
	      m_bEffectPos = true;
	      m_bEffectFirstPos = true;
	      OnEffectPosStart();

        // The window jumps to the start position at once; the first step only arms the overshoot
        // check.
        SetLogicPos(cStartPos);
        OnSizeAndPos();
      }

    void SetEffectPosOut(float fTime)
  {
    SetEffectPosOut(fTime, false);
  }

    void SetEffectPosOut(float fTime, float fPauseTime)
    {
        SetEffectPosOut(fTime, fPauseTime, false);
    }

    void SetEffectPosOut(float fTime, boolean bMask)
    {
      SetEffectPosOut(fTime, 0.0f, bMask);
    }

    void SetEffectPosOut(float fTime, float fPauseTime, boolean bMask)
	 {
        // Nothing happens until some position effect has recorded a start point.
        if (m_vPosEffectOut == null)
           return;

        SetEffectDestPos(GetLogicPos(), m_vPosEffectOut, fTime, fPauseTime, bMask);
    }
    
  void SetEffectDestSize(Vector vEffectDestSize, float fTime, int nReferPoint)
  {
      SetEffectDestSize(vEffectDestSize, fTime, nReferPoint, true); 	
  	}
  	
    void SetEffectDestSize(Vector vEffectDestSize, float fTime, int nReferPoint, boolean bKeepPos)
    {
      // Example: 0.2 to 0.4 wide in 1 second gives a speed of 0.2 per second along (1, 0).
      m_vEffectDestSize = new Vector(vEffectDestSize);
      m_bEffectSize = true;
      m_bEffectFirstSize = true;
      m_fEffectSizeTime = fTime;
      m_vEffectSizeDiff = new Vector(vEffectDestSize);
      m_vEffectSizeDiff.Sub(GetLogicSize());
      m_fEffectSizeSpeed = m_vEffectSizeDiff.Len() / fTime;
      m_vEffectSizeDiff.Normalize();
      m_nReferPoint = nReferPoint;
      // With bKeepPos the dest size is applied briefly, and FittPosToSize pre-shifts the window
      // for it before the old size returns. With an effective refer point of _CENTER, growing 100
      // to 200 pixels moves x from 100 to 150; the steps then take 50 back, ending at x 100, 200
      // wide.
      if(bKeepPos)
      {
          Vector vOldSize = GetRealSize();
          SetLogicSize(new Vector(vEffectDestSize));
          FittPosToSize(vOldSize, true);
          SetRealSize(vOldSize);
      }
      OnEffectSizeStart();
  }
  	
  void SetEffectDestAlpha( float fEffectDestAlpha, float fTime )
  {
      // A zero duration or a target within 0.001 is applied at once, with the start and end hooks
      // still called in order.
      if(fTime == 0 || Math.abs(fEffectDestAlpha - m_fTextureAlpha) < 0.001)
      {
          m_fEffectDestAlpha = fEffectDestAlpha;
          OnEffectAlphaStart();
          SetTextureAlpha(fEffectDestAlpha);
          OnEffectAlphaEnd();
          return;
      }

      m_fEffectDestAlpha = fEffectDestAlpha;
      m_bEffectAlpha            = true;
      m_bEffectFirstAlpha       = true;
      m_fEffectAlphaTime        = fTime;
      // Signed rate per second: from 0.2 to 0.8 over 0.5 seconds gives 1.2.
      float fDiff               = fEffectDestAlpha - m_fTextureAlpha;
      m_fEffectInitialAlpha      = m_fTextureAlpha;
      m_fEffectAlphaSpeed       = fDiff / fTime;
      OnEffectAlphaStart();
  }
  
  void SetEffectDestAngle(float fEffectDestAngle, float fTime, boolean bContinuous)
    {
        SetEffectDestAngle(fEffectDestAngle, fTime, bContinuous, false, false);
    }

    void SetEffectDestAngle(float fEffectDestAngle, float fTime, boolean bContinuous, boolean bMask, boolean bMaskDir)
  {
      // m_bRotateRightLeft is true when the target lies above the current angle on the same side
      // of zero. From 10 to 90 it is true; from 10 to -30, or from -10 to -40, it is false.
      float fCurrRot = GetRotation();

      if ( m_cMaskTexture != null )
      {
        m_bDoNotRotateMask = m_cMaskTexture.m_nId > -1 && bMask;
      }

      m_bMaskDirection = bMaskDir;

      if (fCurrRot < 0)
      {
          if (fEffectDestAngle < 0 && fEffectDestAngle < fCurrRot)
              m_bRotateRightLeft = false;
          else
              m_bRotateRightLeft = true;
      }
      else
      if (fCurrRot >= 0)
      {
          if (fEffectDestAngle > 0 && fEffectDestAngle > fCurrRot)
              m_bRotateRightLeft = true;
          else
              m_bRotateRightLeft = false;
      }

    m_bContinuous = bContinuous;
      m_fEffectDestAngle        = fEffectDestAngle;
      m_bEffectAngle            = true;
      m_bEffectFirstAngle       = true;
      m_fEffectAngleTime        = fTime;    	  
    	// The speed is signed degrees per second, for example 80 degrees over 2 seconds gives 40.
    	// It is set only for a positive duration, and only then is the start hook called.
    	float fDiff = fEffectDestAngle - GetRotation();
      if(fTime > 0)
      {
          m_fEffectAngleSpeed       = fDiff / fTime;		
          OnEffectAngleStart();
      }
  }

  boolean CheckEffectPos()
  {  	
      // The first check after a start only clears the flag, so the distance recorded at start
      // stays the baseline.
      if (m_bEffectFirstPos)
      {
  	    m_bEffectFirstPos = false;
  	    return false;
      }
  
      float fDiff = m_vEffectDestPos.Distance(GetLogicPos());
      // Ends when the distance grows or hits zero. With steps of 0.06 the distances run 0.10,
      // 0.04, 0.02 (just past the target), then 0.08. At 0.08 it snaps to the destination.
      if( fDiff > m_fPosEffectLastDiff || fDiff == 0)
      {
          SetLogicPos(m_vEffectDestPos);

          if (m_bDoNotMoveMask)
          {
            // A sliding mask ends alternately at offset (1, 1) and (0, 0), and the flag flips each
            // time, so the next slide runs the other way.
            if( m_bMaskOut )
            {
              SetMaskLogicPos( 1, 1 );
              m_bMaskOut = false;
            }
            else
            {
              SetMaskLogicPos( 0, 0 );
              m_bMaskOut = true;
            }
          }

          OnSizeAndPos();
  	      OnEffectPosEnd();	
  	      m_bEffectPos = false;
  	      // Children are revealed only when no size effect is still running; otherwise
  	      // CheckEffectSize does it.
  	      if(!m_bEffectSize)
          {
              if(m_bChildToEffectShow)
              {
                  m_bChildToEffectShow = false;
                  ShowEffectChilds();
              }
              else
                  ShowChilds();
          }

          m_fPosEffectLastDiff = fDiff;

          return true;
      }

      m_fPosEffectLastDiff = fDiff;

      return false;
  }
  
  void CheckEffectSize()
  {
      // Finishes once within tolerance in logic units; the new size is then snapped and
      // FittPosToSize keeps the refer point in place.
      float fDiff = m_vEffectDestSize.Distance(GetLogicSize());
      if(fDiff < m_fEffectPosTolerance)
      {
          Vector vOldSize = GetRealSize();
          SetLogicSize(m_vEffectDestSize);
          FittPosToSize(vOldSize, false);        
          OnSizeAndPos();
      	  if(!m_bEffectPos)
          {
              if(m_bChildToEffectShow)
              {
                  m_bChildToEffectShow = false;
                  ShowEffectChilds();
              }        		
              else
                  ShowChilds();
          }    
          // At the end of a hide-roll the saved logic rectangle is put back before hiding, so the
          // next show starts from the full layout.
          if(m_bRollingState)
          {
          	  SetLogicPos(m_vRollEndPos);
              SetLogicSize(m_vRollEndSize);
              OnSizeAndPos();              
  	        m_bRollingState = false;//przywarcamy stan do poprzedniego - dlatego zeby efekt mogl zostaa ponownie zainicializowany
  	        Hide();
          }
          m_bEffectSize = false;
          OnEffectSizeEnd();
      }	
  }
  
    boolean CheckEffectAlpha( float fNewAlpha )
    {
        // Arrives when the new value reaches or passes the target in the direction of travel. From
        // 0.2 towards 0.8, a value of 0.85 finishes, because 0.85 is at least 0.8 and 0.2 is at
        // most 0.8.
        if ( ( fNewAlpha >= m_fEffectDestAlpha && m_fEffectInitialAlpha <= m_fEffectDestAlpha ) || ( fNewAlpha <= m_fEffectDestAlpha && m_fEffectInitialAlpha >= m_fEffectDestAlpha ) )
        {
            SetTextureAlpha( m_fEffectDestAlpha );
            m_bEffectAlpha = false;
            OnEffectAlphaEnd();
            return true;
        }

        return false;
    }

  /**
   * Angle difference seen on the previous check; OnEffectAngle resets it to 0 on the first step.
   */
  float lastdiff;
  boolean m_bRotateRightLeft;
  boolean m_bMaskDirection;

    void CheckEffectAngle()
    {
        float fDiff = Math.abs(GetRotation() - m_fEffectDestAngle);
        // Ends when the difference stops shrinking (not on the first check, while lastdiff is 0)
        // or is exactly 0; the rotation then snaps to the target.
        if (fDiff >= lastdiff && lastdiff != 0.0f || fDiff == 0.0f)
        {
            SetRotation(m_fEffectDestAngle);
            if (m_bDoNotRotateMask)
            {
              // With m_bMaskDirection the mask turns the opposite way, to the negated angle.
              if (! m_bMaskDirection)
              {
                MaskSetRotation(m_fEffectDestAngle);
              }
              else
              {
                MaskSetRotation(-m_fEffectDestAngle);
              }
            }
            m_bEffectAngle = false;
            OnEffectAngleEnd();
        }

        lastdiff = fDiff;
  }
  
  Vector m_vMaskMovePos;
  boolean m_bMaskOut;
  void OnEffectPos(float fTimeDiff)
  {
      // The first step only arms CheckEffectPos and does not move the window.
      if(m_bEffectFirstPos)
      {
          CheckEffectPos();
          return;
      }
  	  
  	  // Example: speed 0.25 and 0.04 seconds elapsed move the window by 0.01 logic units along the
  	  // direction.
  	  float fS = fTimeDiff * m_fEffectPosSpeed;
      Vector vMove = new Vector(m_vEffectPosDiff);
      vMove.Mul(fS);
  	  Vector vLogicPos = new Vector(m_vLogicPos);
      vLogicPos.Add(vMove);
  	  // A new vector replaces m_vLogicPos, so the vector passed to SetLogicPos earlier is not
  	  // changed.
  	  m_vLogicPos = vLogicPos;

      if (!CheckEffectPos())
      {
  	  	OnSizeAndPos();

        if ( m_bDoNotMoveMask )
        {
          // The mask offset is the remaining share of the path: 0.3 left of 0.5 gives 0.6, or 0.4
          // when m_bMaskOut is set.
          float fPosX = m_vEffectDestPos.Distance( GetLogicPos() ) / m_vEffectDestPos.Distance( m_vEffectStartPos );
          if ( m_bMaskOut )
            fPosX = 1.0f - fPosX;
          SetMaskLogicPos( fPosX, 0 );
        }
      }

  }
  	
  void OnEffectSize(float fTimeDiff)
  {
      // The first step only clears the flag, so the first size change comes one grain later.
      if (m_bEffectFirstSize)
      {
          m_bEffectFirstSize = false;
          return;
      }
  	  
  	    // Example: speed 0.2 and 0.05 seconds add 0.01 along the normalised direction.
  	    float fS = fTimeDiff * m_fEffectSizeSpeed;
  	    
        Vector vMove = new Vector(m_vEffectSizeDiff);
  	    vMove.Mul(fS);
  	    
  	    Vector vLogicSize = new Vector(m_vLogicSize);
        vLogicSize.Add(vMove);

        // The old pixel size is taken before the change, so FittPosToSize can shift the window by
        // the difference.
        Vector vOldSize = GetRealSize();

        SetLogicSize(vLogicSize);
        FittPosToSize(vOldSize, false);
        OnSizeAndPos();
  }

  void FittPosToSize(Vector vOldSize, boolean bInitPos)
  {
      // Keeps the refer point in place. With _BOTTOM_RIGHT, old width 100 and new width 120, x
      // goes from 50 to 30, so the right edge stays at 150. bInitPos reverses the shift for the
      // pre-positioning in SetEffectDestSize.
      Vector vNewSize = GetRealSize();
      float fSizeDiffX = vNewSize.fX - vOldSize.fX;
      float fSizeDiffY = vNewSize.fY - vOldSize.fY;
      Vector vNewPos = null;
      
      int nReferPoint = m_nReferPoint;
      // While m_bRolling or m_bUnrolling is set, m_nReferPoint itself is overwritten with the roll
      // mode, and the change outlasts this call; unrolling wins when both are set.
      if(m_bRolling)
          m_nReferPoint = m_nRollHideMode;
      if(m_bUnrolling)
          m_nReferPoint = m_nRollShowMode;
      
      // A mode with no case here, such as the default -1, leaves the position unchanged.
      switch(m_nReferPoint)
      {
          case _TOP_LEFT:
              break;
          case _CENTER:
              if (bInitPos)
                vNewPos = new Vector(GetRealX() + fSizeDiffX / 2.0f, GetRealY() + fSizeDiffY / 2.0f, 0.0f);
              else
                vNewPos = new Vector(GetRealX() - fSizeDiffX / 2.0f, GetRealY() - fSizeDiffY / 2.0f, 0.0f);              	  
              SetRealPos(vNewPos);
              break;
          case _BOTTOM_RIGHT:
              if (bInitPos)
                vNewPos = new Vector(GetRealX() + fSizeDiffX, GetRealY() + fSizeDiffY, 0.0f);
              else
                vNewPos = new Vector(GetRealX() - fSizeDiffX, GetRealY() - fSizeDiffY, 0.0f);
              SetRealPos(vNewPos);
              break;
          case _TOP_RIGHT:
              if (bInitPos)
                vNewPos = new Vector(GetRealX() + fSizeDiffX, GetRealY(), 0.0f);
              else
                vNewPos = new Vector(GetRealX() - fSizeDiffX, GetRealY(), 0.0f);
              SetRealPos(vNewPos);
              break;
          case _BOTTOM_LEFT:
              if (bInitPos)
                vNewPos = new Vector(GetRealX(), GetRealY() + fSizeDiffY, 0.0f);
              else
                vNewPos = new Vector(GetRealX(), GetRealY() - fSizeDiffY, 0.0f);
              SetRealPos(vNewPos);
              break;
      }  
  }
  
  void OnEffectAlpha(float fTimeDiff)
  {		
      // The first step only clears the flag; the fade then changes by speed times elapsed seconds
      // per step.
      if (m_bEffectFirstAlpha)
      {
          m_bEffectFirstAlpha = false;
          return;
      }
  	  
  	  float fS = fTimeDiff * m_fEffectAlphaSpeed;
  	  float fAlpha = m_fTextureAlpha + fS;
  	  
  	  // Either the target is reached, and CheckEffectAlpha sets it exactly, or the intermediate
  	  // value is applied.
  	  if(!CheckEffectAlpha(fAlpha))
          SetTextureAlpha(fAlpha);
  } 
  
    void SetAngleNoEffect( float fDestAngle, boolean bDontRotateMask, boolean bMaskDir )
    {
        float fCurrRot = GetRotation();
        float fAngle = fDestAngle;

        // Angles outside -360..360 are reduced with the remainder, which keeps the sign: 370
        // becomes 10 and -400 becomes -40. Any running angle target is reduced the same way.
        if ( fAngle >= 360.0f || fAngle < -360.0f)
        {
            SetRotation( 0.0f );
            if ( m_bDoNotRotateMask )
                MaskSetRotation( 0.0f );
            fAngle %= 360.0f;
            m_fEffectDestAngle %= 360.0f;
        }

      // The mask follows only when asked, turning to the negated angle if bMaskDir is set.
      if(bDontRotateMask)
      {
        if (! bMaskDir)
        {
          MaskSetRotation(fAngle);
        }
        else
        {
          MaskSetRotation(-fAngle);
        }
      }

        SetRotation( fAngle );
    }

  void OnEffectAngle(float fTimeDiff)
  {			
      float fCurrRot = GetRotation();

      // The first step resets lastdiff and does not rotate, so CheckEffectAngle starts from a
      // clean baseline.
      if (m_bEffectFirstAngle)
      {
          m_bEffectFirstAngle = false;
          lastdiff = 0.0f;
          return;
      }

      // The step is the signed speed times the elapsed seconds.
      float fS = fTimeDiff * m_fEffectAngleSpeed;
      float fAngle = GetRotation() + fS;

      // A full turn or more resets the sprite and reduces both the angle and the target with the
      // remainder.
      if ( fAngle >= 360.0f || fAngle < -360.0f)
      {
          SetRotation( 0.0f );
          if ( m_bDoNotRotateMask )
              MaskSetRotation( 0.0f );
          fAngle %= 360.0f;
          m_fEffectDestAngle %= 360.0f;
      }

      // Stops exactly on the target when this step would cross it in the chosen direction. From 80
      // with target 90 and a step of 15, 95 would pass 90, so the angle is set to 90.
      if (m_fEffectDestAngle >= 0)
      {
          {
              if ((fCurrRot < m_fEffectDestAngle) && ((fCurrRot + fS >= m_fEffectDestAngle) && m_bRotateRightLeft))
                  fAngle = m_fEffectDestAngle;
              else if ((fCurrRot > m_fEffectDestAngle) && ((fCurrRot + fS < m_fEffectDestAngle) && !m_bRotateRightLeft))
                  fAngle = m_fEffectDestAngle;
          }
      }
      else
      {
          if ((fCurrRot > m_fEffectDestAngle) && ((fCurrRot + fS <= m_fEffectDestAngle) && !m_bRotateRightLeft))
              fAngle = m_fEffectDestAngle;
          else if ((fCurrRot < m_fEffectDestAngle) && ((fCurrRot + fS >= m_fEffectDestAngle) && m_bRotateRightLeft))
              fAngle = m_fEffectDestAngle;
      }

      // Wraps values that reach 360 after clamping.
      if (fAngle >= 360.0f)
      {
          SetRotation( 0.0f );
          if ( m_bDoNotRotateMask )
              MaskSetRotation( 0.0f );
          fAngle %= 360.0f;
      }

      // The mask rotates with the window, or against it when m_bMaskDirection is set.
      if ( m_bDoNotRotateMask )
      {

          if (! m_bMaskDirection)
          {
            MaskSetRotation( fAngle );
          }
          else
          {
            MaskSetRotation( -fAngle );
          }
        
      }
      
      SetRotation( fAngle );
  }
  
  /**
   * Effect start and end hooks for subclasses.
   */
  public void OnEffectPosStart() { }
    public void OnEffectSizeStart(){	}
    public void OnEffectAlphaStart(){	}
    public void OnEffectAngleStart(){	}
    public void OnEffectPosEnd(){	}
  public void OnEffectSizeEnd(){	}
    public void OnEffectAlphaEnd()
    {
  	    // At the end of a fade-out the window is hidden and its alpha restored to the value before
  	    // the fade, so the next Show is not transparent.
  	    if( m_bAlphaHidingState)
        {
  	        Hide();
  	        SetTextureAlpha(m_fEffectHideAlphaAfter);
  	        m_bAlphaHidingState = false;
        }
    }
    public void OnEffectAngleEnd(){	}

    public void ShowWithEffect()
    {	
        // The window is shown before any effect starts, so the effects animate a visible sprite.
        Show();
        if(m_bEffectShowStartPos || m_bUnrolling)
        {// children stay hidden while the effect starts
            int cnt = m_vChildWindows.size();
            for (int i = 0; i < cnt; i++)
            {
                UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
                wnd.Hide();
            }            
            // When children are hidden here, the finishing effect reveals them later, one by one
            // if unrolling is set for children.
            if(m_bUnrollingChild)
                m_bChildToEffectShow = true;
        }
        else if(m_bUnrollingChild)// children are not hidden, so they can be shown right away
            ShowEffectChilds();
        
      // Slides from the configured start point to the current logic position, which is captured
      // before the jump.
      if(m_bEffectShowStartPos)
      {
          m_bEffectStartPosState  = true;
          Vector vDestPos = new Vector(m_vLogicPos);
  		    SetLogicPos(new Vector(m_vEffectShowStartPos));
          OnSizeAndPos();
  		    SetEffectDestPos(vDestPos, m_fEffectShowStartPosTime);
      }        
  		
      // Unrolling starts at zero size and grows back to the captured logic size, keeping the final
      // position through bKeepPos.
      if(m_bUnrolling)
      {		
          Vector vDestSize = new Vector(m_vLogicSize);
          SetRealSize(new Vector(0.0f, 0.0f, 0.0f));
          SetEffectDestSize(vDestSize, m_fRollShowTime, m_nRollShowMode, true);
      }
      // Fades in from 0 to the alpha the window had before.
      if(m_fEffectAlphaShowTime > 0)
      {
          float m_fDestAlpha = m_fTextureAlpha;
          SetTextureAlpha(0.0f);
          SetEffectDestAlpha(m_fDestAlpha, m_fEffectAlphaShowTime);
      }
  }
  
  public void ShowEffectChilds()
  {
      // Reveals start from index 0 through scheduled calls rather than a loop, so each child can
      // begin its own effect.
      m_nRollShowChildIndex = 0;
      CallMethodIn("ShowEffectNextChild", 0.0f);
  }
  	
  public void ShowEffectNextChild()
  {
      // Example: three children with a 0.1-second gap are revealed at 0, 0.1 and 0.2; the call at
      // 0.3 finds index 3 and stops.
      if(m_nRollShowChildIndex < m_vChildWindows.size())
      {
          ((UIWindow)m_vChildWindows.elementAt(m_nRollShowChildIndex)).ShowWithEffect();
          m_nRollShowChildIndex++;
          CallMethodIn("ShowEffectNextChild", m_fRollShowChildTime);
      }
  }
  
  public void ShowChilds()
  {
      int cnt = m_vChildWindows.size();
      for (int i = 0; i < cnt; i++)
      {
          UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
          wnd.Show();
      }                
  }
  			   	
  public void HideWithEffect()
  {
      // Children vanish at once; only this window animates.
      int cnt = m_vChildWindows.size();
      for (int i = 0; i < cnt; i++)
      {
          UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
          wnd.Hide();
      }          
  		
  		// With neither rolling nor a fade configured, the window hides at once.
  		if(!m_bRolling && m_fEffectAlphaHideTime <= 0)
  		{
  			Hide();
  			return;
  		}
  		
      // The current alpha is saved so that OnEffectAlphaEnd can restore it after hiding.
      if(m_fEffectAlphaHideTime > 0)
      {  	  	
          m_bAlphaHidingState = true;
  	      m_fEffectHideAlphaAfter = m_fTextureAlpha;
  	      SetEffectDestAlpha( 0.0f, m_fEffectAlphaHideTime );
  	    }  
                                
  		// The rectangle is saved before shrinking to zero. A fade and a roll can run together, and
  		// each ends by hiding the window.
  		if(m_bRolling)
  		{
          m_vRollEndPos = new Vector(GetLogicPos());
          m_vRollEndSize = new Vector(GetLogicSize());
  	      m_bRollingState = true;
  	      // The show mode is passed as the refer point, but while m_bRolling is set FittPosToSize
  	      // replaces it with m_nRollHideMode.
  	      SetEffectDestSize(new Vector(0.0f, 0.0f, 0.0f), m_fRollHideTime, m_nRollShowMode, false);  	      
  	  }                                                              
  }

  void SetEffectsParam(float fGrain)
  {
      // Minimum seconds between effect steps, compared in UpdateEffect.
      m_fEffectGrain = fGrain;
  }
  void SetEffectPosParam(float fTolerance)
  {
      m_fEffectPosTolerance = fTolerance;
  }
    void SetEffectSizeParam(float fTolerance, int nReferPoint)
    {
        // Also replaces the refer point used by later size effects.
        m_fEffectSizeTolerance = fTolerance;
        m_nReferPoint = nReferPoint;
    }
  void SetEffectAngleParam(float fTolerance)
  {
      m_fEffectAngleTolerance = fTolerance;
  }
  void SetEffectRolling(boolean bSet)
  {	  	
      // Also affects which refer point FittPosToSize uses for every size effect.
      m_bRolling = bSet;
  }

    void SetEffectUnrolling( boolean bSet )
  {	  	
      m_bUnrolling = bSet;
  }
  
  void SetEffectShowParam(int nRollShowMode, float fRollShowTime, float fRollShowChildTime, float fEffectAlphaShowTime)
  {	
      // Settings for ShowWithEffect's unroll and fade-in; a fade time of zero or below disables
      // the fade.
      m_fRollShowTime                 = fRollShowTime;
      m_nRollShowMode                 = nRollShowMode;
      m_fRollShowChildTime            = fRollShowChildTime;
      m_fEffectAlphaShowTime          = fEffectAlphaShowTime;
  }
  
  void SetEffectHideParam(int nRollHideMode, float fEffectAlphaHideTime)
  {	  	
      // Refer point for rolling while hiding, and fade-out duration for HideWithEffect.
      m_nRollHideMode                 = nRollHideMode;
      m_fEffectAlphaHideTime          = fEffectAlphaHideTime;
  }

  public void TestAction()
  {
    // The base class only forwards to the children; subclasses supply the actions.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.TestAction();
    }        
  }
  
  public void TestAction1()
  {
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.TestAction1();
    }        
  }
  
  public void TestAction2()
  {
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.TestAction2();
    }            
  }

  public void ResetEffectTimeRecursive()
  {
    // Children are reset before this window. The next UpdateEffect then measures from now, so a
    // long pause does not become one large step.
    int cnt = m_vChildWindows.size();
    for (int i = 0; i < cnt; i++)
    {
      UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
      wnd.ResetEffectTimeRecursive();
    }
    m_fLastEffectTime = GetTime();
  }



  public boolean WaitBlockGameRendering()
  {
    // Spins without sleeping until BlockGameRendering reports success, then always returns true.
    while(!BlockGameRendering()) {}
    return true;
  }


  // ***** PATTERNS SUBSYSTEM
  boolean IsAPattern()
  {
    // A window is a pattern when its id equals one of the class keywords or its type is Pattern.
    // Without an id, only the type decides.
    if (m_sId != null)
    {
      if (m_sId.equals("Window")||
          m_sId.equals("Button")||
          m_sId.equals("ControlObject")||
          m_sId.equals("Edit")||
          m_sId.equals("Menu")||
          m_sId.equals("MenuButton")||
          m_sId.equals("Static")||
          m_sDefType.equals("Pattern"))
          return true;
      else
          return false;    
    }
    else if (m_sDefType != null)
      return m_sDefType.equals("Pattern"); 
    else
      return false;      
  }

  boolean IsAnExternalPatternChild()
  {
    // Only the nearest pattern ancestor counts: it decides by whether it came from a pattern file,
    // and ancestors above it are not checked.
    for (UIWindow cParent = m_wndParent; cParent != null; cParent = cParent.m_wndParent)
    {
      if( cParent.IsAPattern())
      {
        if(cParent.m_sPatternFile != null)
          return true;
        else
          return false;        
      }
                 
    }
    return false;  
  }

  String ParsePatternName( UIWindow cWnd )
  {
    String sDefType = cWnd.m_sDefType;
    String sPattern = null;

    // Plain "Regular" uses the class's standard pattern name.
    if ( sDefType.equals( "Regular" ) )
    {
      sPattern = GetStandardPatternName( cWnd );
      
      return sPattern;
    }

    // Otherwise the text after the first dot is taken: "Regular.BigButton" gives "BigButton". With
    // no dot, indexOf gives -1 and the whole type string is returned.
    int nComma = sDefType.indexOf( "." );

    sPattern = sDefType.substring( nComma + 1, sDefType.length() );
    return sPattern;
  }
  
  String GetStandardPatternName(UIWindow cWnd)
  {
    // The classes are tested in this order, so a class matching several tests gets the first name
    // in the list.
    if (cWnd instanceof UIEdit)
      return "Edit";
    else
    if (cWnd instanceof UIMenuButton)
      return "MenuButton";
    else
    if (cWnd instanceof UIButton)
      return "Button";
    else
    if (cWnd instanceof UIMenu)
      return "Menu";
    else
    if (cWnd instanceof UIControlObject)
      return "ControlObject";
    else
    if (cWnd instanceof UIStatic)
      return "Static";
    else
    if (cWnd instanceof UIWindow)
      return "Window";
    else
    {
      GameObject.CrashLogWarning( "UIWindow.GetStandardPatternName UNKNOWN CLASS "+cWnd.getClass().getName()+"\n");
      return null;
    }
  }
  
  UIWindow CreateAndAddChildElement(String sClass, String sId)
  {
    // Order matters: attach, pass supervisor and cursor down, register the subtree with the member
    // list, apply editor settings, then initialise and reload so the new element is laid out and
    // textured.
    UIWindow cWndNew = (UIWindow)CreateObject(sClass);
    cWndNew.m_sId = sId;
    cWndNew.m_sClassName = sClass;
    AddChild(cWndNew);
    AddMember(cWndNew);
    if (this instanceof UIControlObject)
      cWndNew.AddToInterface(((UIControlObject)this).m_vMembers);
    else
      cWndNew.AddToInterface(m_cSupervisor.m_vMembers);
    if (UserInterface.s_bInEditor)
    {
      FixMemberEditParams(cWndNew);
      cWndNew.SetMembersEditState();
    }
    
    cWndNew.OnInit();
    cWndNew.Reload();
    return cWndNew;
  }
  
  UIWindow GetRootWindow()
  {
    // Walks up to the topmost ancestor; a window without a parent is its own root.
    for (UIWindow cParent = m_wndParent; cParent != null; cParent = cParent.m_wndParent)
    {
            if(cParent.m_wndParent == null)
      {
        return cParent;
      }
    }
  
    return this;  
  }

  java.util.Vector GetAllChildren()
    {
    // Starts from a clone, so callers can change the result without touching the child list.
    // Direct children come first, then each child's descendants in turn.
    java.util.Vector vChildren = (java.util.Vector)m_vChildWindows.clone();
    
    for (int i = 0; i < m_vChildWindows.size(); i++)
        {
          UIWindow cChild = (UIWindow)m_vChildWindows.elementAt(i);
          vChildren.addAll(cChild.GetAllChildren());
        }
    
    return vChildren;
  }
  
  
  boolean IsOverlappedBy( UIWindow cOther )
  {
    // True only when the other window's top-left or bottom-right corner lies inside this window's
    // rectangle; overlaps that cover neither corner return false.
    Vector vMin = GetPos();
    Vector vMax = GetPos().Add2(GetSize());
    Rect rWnd = new Rect( vMin.fX, vMin.fY, vMax.fX, vMax.fY );
    
    Vector vOtherMin = cOther.GetPos();
        Vector vOtherMax = cOther.GetPos().Add2(cOther.GetSize());
        if ( rWnd.IsPointInside(vOtherMin.fX, vOtherMin.fY ) || rWnd.IsPointInside(vOtherMax.fX, vOtherMax.fY ) )
          return true;
    return false;
  }
      
  
  float GetResCoeffX()
  {
    // Scale relative to an 800 by 600 layout: a 1600-pixel-wide screen gives 2.0.
    return GameObject.GetScreenWidth() / 800.0f;    
  }
  
  float GetResCoeffY()
  {
    return GameObject.GetScreenHeight() / 600.0f;    
  }

}//class
