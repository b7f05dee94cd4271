/*
 * Sprite wraps a natively implemented 2D screen element, and most of its members are native
 * declarations covering position, size, textures, masks, fonts, text, input capture and video
 * playback. The few Java methods build on those natives. The string getters format native vectors.
 * The fit-size helpers measure text and resize the sprite to it. The justify helpers wrap text by
 * measured word width and store the line count in a static field that every sprite shares.
 */
import java.util.StringTokenizer;

public class Sprite extends GameObject
{
  public native boolean HasTexture();

  public native boolean IsVisible();

  public native boolean IsActuallyVisible();

  public native void Hide();

  public native void CallOnFrameWhileHidden(boolean bAllow);

  public native void Show();

  public native Vector GetPos();

  public native void GetPos(Vector vPos);

  public native void SetRotation(float fRadians);

  public native float GetRotation();

  public native void SetPos(Vector vPos);

  public native void SetRelativePos(Vector vPos);

  public native Vector GetSize();

  public native void GetSize(Vector vSize);

  public String GetSizeString()
  {
    return GetSize().toString();
  }

  public String GetPosString()
  {
    return GetPos().toString();
  }

  public native void SetSize(Vector vSize);

  public native void AddChild(Sprite pChild);

  public native void DetachFromParent();

  public native int AddTexture(String sTextureFilename);

  public native int AddTexture(String sTextureFilename, boolean bAddRef, boolean bCheckDuplicate);

  public native int AddTexture(String sTextureFilename, boolean bAddRef, boolean bCheckDuplicate, int nPaletteTexture);

  public native boolean SetBackground(String sTextureFilename);

  public native void ReleaseBackground();

  public native void SetBackgroundAlpha(float fAlpha);

  public native float GetBackgroundAlpha();

  public native int GetBackgroundWidth();

  public native int GetBackgroundHeight();

  public native boolean SetTexture(int nTextureIndex, Rect rctTexCoord);

  public native void SetTextureCoords(Rect rctTexCoord);

  public native boolean SetFrameTexture(int nTextureIndex, Rect rctTexCoord, int nRows, int nCols);

  public native void SetFrameTextureCoords(Rect rctTexCoord, int nRow, int nCol);

  public native void SetNoTexture();

  public native void ReleaseTexture(int nTextureIndex);

  public native float GetTextureWidth(int nTextureIndex);

  public native float GetTextureHeight(int nTextureIndex);

  public native void ProcessKb(boolean bDraw);

  public native void ProcessMouse(boolean bDraw);

  public native void ProcessMouseBtnOutside(boolean bOutside);

  public native void ProcessJoy(boolean bDraw);

  public native boolean ProcessingKb();

  public native boolean ProcessingMouseBtnOutside();

  public native boolean ProcessingMouse();

  public native boolean ProcessingJoy();

  public native void MoveTop();

  public native void MoveBottom();

  public native boolean SetFont(String sFont);

  public native String GetFont();

  public native void SetFontScale(float fScale);

  public native float GetFontScale();

  public native void SetFontCharactersShiftV(float fShift);

  public native void DisplayText(String sText);

  public native void DisplayKeyNameLocalized(int nKeyCode);

  public native Vector GetTextExtent(String sText);

  public native void GetTextExtent(String sText, Vector vExtent);

  public native Vector GetTextExtent();

  public native void ChangeFontCharMapping(String sFont, char cToReplace, boolean bReplacement, int nGlyph);

  public native void SetTextColor(float fR, float fG, float fB, float fA);

  public void SetTextColorV(Vector color)
  {
    // The vector's x, y and z become red, green and blue, and alpha is always fixed at 1.0.
    SetTextColor(color.fX, color.fY, color.fZ, 1.0f);
  }

  public native void SetAlpha(float fAlpha);

  public native float GetAlpha();

  public native void SetColor(float fR, float fG, float fB);

  public native Vector GetColor();

  public native void SetTextPos(float fX, float fY);

  public native Vector GetTextPos();

  public native void SetTextPosFlags(int nFlags);

  public native String[] GetTextLines(String sText);

  public native Vector GetMousePos();

  public native boolean CaptureMouse();

  public native void ClearCaptureMouse();

  public native void CaptureKeyboard();

  public native void ClearCaptureKeyboard();

  public native void CaptureJoy();

  public native void ClearCaptureJoy();

  public native boolean CanProcessCapturedMouse();

  public native boolean CanProcessCapturedKeyboard();

  public native void ProcessCapturedMouseMove(boolean bProcess);

  public native void PlayAVI(String sAviFile, int nMode, boolean bRepeat, boolean bPlaySound);

  public native void StopAVI();

  public native void SetBlendingMode(int nBlendingIndex);

  void DisplayTextFitSize(String sText)
  {
    DisplayTextFitSizeWithMargin(sText, new Vector());
  }

  void DisplayTextFitSizeWithMargin(String sText, Vector vMargin)
  {
    // show text and resize to fit
    DisplayText(sText);

    Vector vTextSize = GetTextExtent(sText);
    // The margin is added on both sides of each axis; for example, an extent of 100x20 with margin
    // (5,3) gives a size of 110x26.
    vTextSize.fX += 2 * vMargin.fX;
    vTextSize.fY += 2 * vMargin.fY;

    SetSize(vTextSize);
    // The text is shown once before measuring and again after SetSize, so the last DisplayText
    // call runs with the final size.
    DisplayText(sText);
  }

  public final native void MaskSetPosition(float fX, float fY);

  public final native void MaskSetRotation(float fRotation);

  public final native void MaskSetScale(float fScaleX, float fScaleY);

  public final native int AddMask(String sMaskTextureFile);

  public final native boolean SetMask(int nSlot, Rect rctTexCoord);

  public final native void SetSpriteMaterial(String sMaterial);

  public final native void SetBackgroundMaterial(String sMaterial);

  public final native void SetTextMaterial(String sMaterial);

  // text justifying:
  //
  static final int _MOVIE_MODE_FITTOSPRITE = 0;
  static final int _MOVIE_MODE_CENTER = 1;

  public int DisplayTextJustify(String sText, float fMaxLineWidth)
  {
    // GetTextJustify writes the static m_nLineCnt that this method returns, so the returned count
    // belongs to this call only if no other sprite justifies text in between.
    String sTextToDisplay = GetTextJustify(sText, fMaxLineWidth);
    SetTextPosFlags(ESpriteText.MULTILINE);
    DisplayText(sTextToDisplay);
    return m_nLineCnt;
  }

  public String GetTextJustify(String sText, float fMaxLineWidth)
  {
    float fLine = 0;
    String sResult = "";
    int nLineCnt = 0;

    // Because returnDelims is true, each space comes back as its own token, so spaces are measured
    // and added to the line width like words.
    StringTokenizer cTokenizer = new StringTokenizer(sText, " ", true);
    while (cTokenizer.hasMoreTokens())
    {
      String sNextToken = cTokenizer.nextToken();
      float fWordWidth = GetTextExtent(sNextToken).fX;

      // A break happens only when the line already has content. A word wider than fMaxLineWidth
      // therefore sits alone on its line instead of leaving an empty line. For example, with a max
      // of 100, a line at 80 and a 30-wide word, a newline is added and fLine resets to 0.
      if ((fLine + fWordWidth > fMaxLineWidth) && (fLine > 0))
      {
        sResult += "\n";
        fLine = 0;
      }

      // A space token that would start a line is not appended, so wrapped lines do not begin with
      // a space.
      if ((fLine > 0) || (!sNextToken.equals(" ")))
      {
        sResult += sNextToken;
      }

      // A line is counted when its first token is handled, while fLine is still 0. Empty input
      // yields no tokens and stores a count of 0.
      if (fLine == 0)
        nLineCnt++;

      fLine += fWordWidth;
    }

    m_nLineCnt = nLineCnt;
    return sResult;
  }

  /**
   * Static, so one value is shared by all sprites. It starts at 1 and is overwritten by every
   * GetTextJustify call.
   */
  static int m_nLineCnt = 1;

  // debug stuff:
  //
  void ShowObjectName()
  {
    // The overlay is drawn only on sprites at least 600 tall. It sets a white texture at 40% alpha
    // and right-aligned text showing the name, position and size.
    if (GetSize().fY >= 600)
    {
      SetFont(Fonts.GetDefaultFont());
      SetTextPosFlags(ESpriteText.HORIZ_RIGHT);
      SetTexture(AddTexture("er_t_white.png"), new Rect(0, 0, 1, 1));
      SetAlpha(0.4f);
      DisplayText(GetName() + " " + GetPos().toString() + " " + GetSize().toString());
    }
  }
}
