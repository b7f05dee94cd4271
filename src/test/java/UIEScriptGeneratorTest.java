/*
 * Checks the script text UIEScriptGenerator produces from UI element objects built in memory. Each
 * test wires elements together with Elem and Child, calls WriteUI with an indent and a flag (or
 * WriteInterface for a whole interface), and compares what was printed into m_cOut. A Regular
 * element is tested by giving it a supervisor whose m_vPatterns holds the pattern it is compared
 * against, so only its differing keys should appear. setUp and tearDown swap the static
 * Logger.s_bLog flag around every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What UIEScriptGenerator writes for each kind of UI element: the key line, the body keys in the
 * order the script loader reads them, nesting, and the pattern rules (a "Regular" element writes
 * only what differs from its pattern).
 */
class UIEScriptGeneratorTest
{
	/**
	 * A fresh generator is made before every test, so no state carries over from one test to the
	 * next.
	 */
	UIEScriptGenerator m_cGen;
	/**
	 * Collects everything the generator prints; tests that write twice call reset() between the
	 * writes so each check sees only the latest output.
	 */
	ByteArrayOutputStream m_cOut;
	/**
	 * Logger.s_bLog is static and shared by the whole JVM, so its value from before the test is
	 * kept here and restored afterwards.
	 */
	boolean m_bOldLog;

	/**
	 * Runs before each test and points the generator's output at an in-memory buffer instead of a
	 * file.
	 */
	@BeforeEach
	void setUp()
	{
		// log through the engine rather than into UIEditor.log in the working directory
		m_bOldLog = Logger.s_bLog;
		Logger.s_bLog = true;
		m_cGen = new UIEScriptGenerator();
		// Off, so each texture in these tests is written from the name, file or rectangle the test
		// sets on it.
		m_cGen._bFindTextureIDs = false;
		m_cOut = new ByteArrayOutputStream();
		// Auto-flush is on, so every println reaches m_cOut before Out() reads it; without it,
		// buffered text could be missing from the checked string.
		m_cGen.m_sOutStream = new PrintStream(m_cOut, true);
	}

	/**
	 * Puts the static logging flag back so later tests in the same JVM see the value they started
	 * with.
	 */
	@AfterEach
	void tearDown()
	{
		Logger.s_bLog = m_bOldLog;
	}

	String Out()
	{
		// Line ends are normalised so the expected strings can use "\n" alone, whatever line
		// separator the generator's println produces on this platform.
		return m_cOut.toString().replace("\r\n", "\n");
	}

	/**
	 * Returns the same object with its type kept, so callers can go on setting subclass fields
	 * without a cast.
	 */
	static <T extends UIWindow> T Elem(T cWnd, String sClass, String sId)
	{
		cWnd.m_sClassName = sClass;
		cWnd.m_sId = sId;
		if (cWnd instanceof UIControlObject)
		{
			// as UIControlObject.OnCreate leaves them
			((UIControlObject)cWnd).m_vPatterns = new java.util.Vector();
			((UIControlObject)cWnd).m_vMembers = new java.util.Vector();
		}
		return cWnd;
	}

	/**
	 * Links both ways: the generator walks m_vChildWindows to nest blocks, and the child's
	 * m_wndParent points back up.
	 */
	static void Child(UIWindow cParent, UIWindow cChild)
	{
		cParent.m_vChildWindows.addElement(cChild);
		cChild.m_wndParent = cParent;
	}

	//--- Window and Dummy --------------------------------------------------------------------

	@Test
	void specificWindowWritesEveryKeyAndNestsChildren()
	{
		UIWindow cWnd = Elem(new UIWindow(), "UIWindow", "wnd");
		cWnd.m_bProcessingMouse = true;
		cWnd.m_nParentAlignX = 4;
		// FrameCornerSize is written as whole numbers: 3.7 and 2.0 come out as "3,2", the fraction
		// dropped.
		cWnd.m_vFrameCornerSize = new Vector(3.7f, 2.0f, 0.0f);
		cWnd.m_vLogicPos = new Vector(0.25f, 0.5f, 0.0f);
		// A Dummy's key line holds only its id, and its block is indented four spaces more than
		// its parent's.
		UIDummy cDummy = Elem(new UIDummy(), "UIDummy", "dmy");
		cDummy.m_bVisible = false;
		Child(cWnd, cDummy);

		m_cGen.WriteUI(cWnd, 0, false);

		// A Specific element writes every key, defaults included (ParentAlignY(-1),
		// LogicSize(0.2,0.2)); each element starts with a " \n" line and ends with "}// [class]
		// id".
		assertEquals(
			" \n" +
			"Window(\"UIWindow\",\"wnd\",\"Specific\")\n" +
			"{\n" +
			"    Mouse(1)\n" +
			"    Keyboard(0)\n" +
			"    Joy(0)\n" +
			"    Visible(1)\n" +
			"    ParentPositioning(0)\n" +
			"    PreviousElemPositioning(0)\n" +
			"    ParentAlignX(4)\n" +
			"    ParentAlignY(-1)\n" +
			"    ParentSizingX(0)\n" +
			"    ParentSizingY(0)\n" +
			"    FrameCornerSize(3,2)\n" +
			"    TextureAlpha(1.0)\n" +
			"    LogicSize(0.2,0.2)\n" +
			"    LogicPos(0.25,0.5)\n" +
			" \n" +
			"    Dummy(\"dmy\")\n" +
			"    {\n" +
			"        Mouse(0)\n" +
			"        Keyboard(0)\n" +
			"        Joy(0)\n" +
			"        Visible(0)\n" +
			"        ParentPositioning(0)\n" +
			"        PreviousElemPositioning(0)\n" +
			"        ParentAlignX(-1)\n" +
			"        ParentAlignY(-1)\n" +
			"        ParentSizingX(0)\n" +
			"        ParentSizingY(0)\n" +
			"        TextureAlpha(1.0)\n" +
			"        LogicSize(0.2,0.2)\n" +
			"        LogicPos(0.1,0.1)\n" +
			"    }// [UIDummy] dmy\n" +
			"}// [UIWindow] wnd\n",
			Out());
	}

	@Test
	void regularWindowWritesOnlyWhatDiffersFromItsPattern()
	{
		// The supervisor's pattern list is where a Regular element finds its pattern; for a plain
		// "Regular" window the pattern with id "Window" is the one used.
		UIControlObject cSuper = Elem(new UIControlObject(), "UIControlObject", "sup");
		UIWindow cPattern = Elem(new UIWindow(), "UIWindow", "Window");
		cSuper.m_vPatterns.addElement(cPattern);

		UIWindow cWnd = Elem(new UIWindow(), "UIWindow", "wnd");
		cWnd.m_sDefType = "Regular";
		cWnd.m_cSupervisor = cSuper;
		cWnd.m_bVisible = false;
		// Only X moves from its default 0.1, yet the check below expects both coordinates, 0.5 and
		// 0.1.
		cWnd.m_vLogicPos.fX = 0.5f;
		m_cGen.WriteUI(cWnd, 0, false);

		String s = Out();
		assertTrue(s.startsWith(" \nWindow(\"UIWindow\",\"wnd\",\"Regular\")\n{\n"), s);
		assertTrue(s.contains("    Visible(0)\n"), s);
		// both coordinates go out when one differs
		assertTrue(s.contains("    LogicPos(0.5,0.1)\n"), s);
		assertFalse(s.contains("Mouse("), s);
		assertFalse(s.contains("LogicSize("), s);
		assertFalse(s.contains("TextureAlpha("), s);

		// a named pattern ("Regular.Name") that is missing: only the key line is written
		m_cOut.reset();
		// A pattern name that matches nothing in the supervisor's list leaves the element with its
		// key line and no body or braces at all.
		cWnd.m_sDefType = "Regular.Missing";
		m_cGen.WriteUI(cWnd, 0, false);
		assertEquals(" \nWindow(\"UIWindow\",\"wnd\",\"Regular.Missing\")\n", Out());
	}

	@Test
	void patternFilesAreIncludedAndTheirElementsLeftOut()
	{
		UIWindow cRoot = Elem(new UIWindow(), "UIWindow", "root");
		UIWindow cExt = Elem(new UIWindow(), "UIWindow", "ext");
		// The single backslash in this path is written doubled in the script, as the check below
		// with "\\\\" expects.
		cExt.m_sPatternFile = "patterns\\list.scr";
		UIWindow cElem = Elem(new UIWindow(), "UIWindow", "fromfile");
		// Flagged as coming from a pattern file, so it must not be written into the root's script.
		cElem.m_bPatternFileElem = true;
		// An element with no id must not put the text "null" into the script.
		UIWindow cNoId = Elem(new UIWindow(), "UIWindow", null);
		Child(cRoot, cExt);
		Child(cRoot, cElem);
		Child(cRoot, cNoId);

		m_cGen.WriteUI(cRoot, 0, false);
		String s = Out();
		assertTrue(s.contains("!Include(\"patterns\\\\list.scr\")\n"), s);
		assertFalse(s.contains("fromfile"), s);
		assertFalse(s.contains("null"), s);

		// the pattern file itself holds the element and its PatternFile key
		m_cOut.reset();
		// With the flag true the element is written as the content of its own pattern file, so its
		// block opens with the PatternFile key.
		m_cGen.WriteUI(cExt, 0, true);
		s = Out();
		assertTrue(s.contains("Window(\"UIWindow\",\"ext\",\"Specific\")\n{\n    PatternFile(\"patterns\\\\list.scr\")\n"), s);
	}

	@Test
	void texturesAreWrittenByIdFileOrRect()
	{
		UIWindow cWnd = Elem(new UIWindow(), "UIWindow", "wnd");
		cWnd.m_sSpriteMaterial = "mat\\menu";
		// Arguments are the file, the texture's width and height, then the rectangle's left, top,
		// right and bottom, written in that order by TextureRect.
		cWnd.m_cNormalTexture = new UITexture("menu\\back.tga", 512f, 256f, 0f, 0f, 128f, 64f);
		cWnd.m_cMaskTexture = new UITexture();
		// With only a name set, the texture goes out as an ID key instead of a file or rectangle.
		cWnd.m_cMaskTexture.m_sName = "mask01";
		m_cGen.WriteUI(cWnd, 0, false);
		String s = Out();
		assertTrue(s.contains("    SpriteMaterial(\"mat\\\\menu\")\n"), s);
		assertTrue(s.contains("    TextureRect(\"menu\\\\back.tga\",512.0,256.0,0.0,0.0,128.0,64.0)\n"), s);
		assertTrue(s.contains("    MaskTextureID(\"mask01\")\n"), s);

		m_cOut.reset();
		cWnd.m_cNormalTexture = new UITexture();
		cWnd.m_cNormalTexture.m_sName = "back01";
		cWnd.m_cMaskTexture = new UITexture();
		// File and size only: the expected MaskTexture line spans the whole texture, rectangle 0,0
		// to 64,32.
		cWnd.m_cMaskTexture.m_sFileName = "mask.tga";
		cWnd.m_cMaskTexture.m_fWidth = 64f;
		cWnd.m_cMaskTexture.m_fHeight = 32f;
		m_cGen.WriteUI(cWnd, 0, false);
		s = Out();
		assertTrue(s.contains("    TextureID(\"back01\")\n"), s);
		// a mask without a rectangle goes out as a mask over the whole texture, never with the
		// Texture key that would replace the normal texture on load
		assertTrue(s.contains("    MaskTexture(\"mask.tga\",64.0,32.0,0.0,0.0,64.0,32.0)\n"), s);
		assertFalse(s.contains("    Texture("), s);
	}

	@Test
	void regularWindowLeavesOutTexturesEqualToItsPattern()
	{
		UIControlObject cSuper = Elem(new UIControlObject(), "UIControlObject", "sup");
		UIWindow cPattern = Elem(new UIWindow(), "UIWindow", "Window");
		cPattern.m_sSpriteMaterial = "mat\\menu";
		cPattern.m_cNormalTexture = new UITexture("menu\\back.tga", 512f, 256f, 0f, 0f, 128f, 64f);
		cSuper.m_vPatterns.addElement(cPattern);

		UIWindow cWnd = Elem(new UIWindow(), "UIWindow", "wnd");
		cWnd.m_sDefType = "Regular";
		cWnd.m_cSupervisor = cSuper;
		// a sprite material of its own, the pattern's normal texture
		cWnd.m_sSpriteMaterial = "mat\\other";
		// This texture matches the pattern's in file, size and rectangle, so nothing about it
		// should be written.
		cWnd.m_cNormalTexture = new UITexture("menu\\back.tga", 512f, 256f, 0f, 0f, 128f, 64f);
		m_cGen.WriteUI(cWnd, 0, false);
		String s = Out();
		assertTrue(s.contains("    SpriteMaterial(\"mat\\\\other\")\n"), s);
		// Only the differing sprite material is written; the equal normal texture produces neither
		// a Texture nor a TextureRect key.
		assertFalse(s.contains("Texture(") || s.contains("TextureRect("), s);
		assertTrue(s.endsWith("}// [UIWindow] wnd\n"), s);

		// a normal texture of its own, the pattern's mask
		cPattern.m_cMaskTexture = new UITexture("menu\\mask.tga", 64f, 64f, 0f, 0f, 64f, 64f);
		cWnd.m_sSpriteMaterial = "mat\\menu";
		cWnd.m_cNormalTexture = new UITexture("menu\\front.tga", 512f, 256f, 0f, 0f, 128f, 64f);
		cWnd.m_cMaskTexture = new UITexture("menu\\mask.tga", 64f, 64f, 0f, 0f, 64f, 64f);
		m_cOut.reset();
		m_cGen.WriteUI(cWnd, 0, false);
		s = Out();
		assertTrue(s.contains("    TextureRect(\"menu\\\\front.tga\",512.0,256.0,0.0,0.0,128.0,64.0)\n"), s);
		// The equal mask and sprite material are both left out, so no Mask key or SpriteMaterial
		// line appears.
		assertFalse(s.contains("Mask") || s.contains("SpriteMaterial("), s);
		assertTrue(s.endsWith("}// [UIWindow] wnd\n"), s);
	}

	//--- Static ------------------------------------------------------------------------------

	@Test
	void staticWritesItsTextKeysBeforeTheWindowKeys()
	{
		UIStatic cStatic = Elem(new UIStatic(), "UIStatic", "title");
		cStatic.m_sText = "Hello";
		cStatic.m_nForceTextUpperLowerCase = UIStatic.FORCE_UPPER_CASE;
		cStatic.m_bTextContainsVariables = true;
		cStatic.m_fTextAlpha = 0.5f;
		cStatic.m_vTextColor = new Vector(1.0f, 0.5f, 0.0f);
		cStatic.m_sFontId = "font_small";
		// When an original font id is set, the Font key is written from it rather than from
		// m_sFontId; the second case below, with only m_sFontId, writes "font_small".
		cStatic.m_sOriginalFontId = "fonts\\big";
		cStatic.m_fFontScale = 2.0f;
		cStatic.m_nTextPosFlags = 5;
		cStatic.m_fFontCharactersShiftV = 0.25f;
		cStatic.m_bFitTextSize = true;
		// Written as FitTextSize(1,0.1,0.2): the flag as 1, then the margin's X and Y.
		cStatic.m_vFitTextSizeMargin = new Vector(0.1f, 0.2f, 0.0f);
		// An indent of 4 prefixes the key line with four spaces and the body with eight.
		m_cGen.WriteUI(cStatic, 4, false);

		String s = Out();
		assertTrue(s.startsWith(
			" \n" +
			"    Static(\"UIStatic\",\"title\",\"Specific\")\n" +
			"    {\n" +
			"        ForceTextUpperCase()\n" +
			"        TextContainsVariables()\n" +
			"        Text(\"Hello\")\n" +
			"        TextAlpha(0.5)\n" +
			"        TextColor(1.0,0.5,0.0)\n" +
			"        Font(\"fonts\\\\big\")\n" +
			"        FontScale(2.0)\n" +
			"        TextPosFlags(5)\n" +
			"        FontCharactersShiftV(0.25)\n" +
			"        FitTextSize(1,0.1,0.2)\n" +
			"        Mouse(0)\n"), s);
		assertTrue(s.endsWith("    }// [UIStatic] title\n"), s);

		// with defaults: no case forcing, no FontScale, no shift, no FitTextSize
		m_cOut.reset();
		UIStatic cPlain = Elem(new UIStatic(), "UIStatic", "plain");
		// No text is set, so no Text key is expected, and the keys start with TextAlpha.
		cPlain.m_sFontId = "font_small";
		m_cGen.WriteUI(cPlain, 0, false);
		s = Out();
		assertTrue(s.contains("{\n    TextAlpha(1.0)\n    TextColor(1.0,1.0,1.0)\n    Font(\"font_small\")\n    TextPosFlags("), s);
		assertFalse(s.contains("FontScale("), s);
		assertFalse(s.contains("FitTextSize("), s);
		assertFalse(s.contains("Text(\""), s);
	}

	//--- ControlObject, ListBox, Menu ----------------------------------------------------------

	@Test
	void controlObjectWritesFocusKeysAndItsPatternsInline()
	{
		UIControlObject cCtl = Elem(new UIControlObject(), "UIControlObject", "ctl");
		cCtl.m_bCanFocus = true;
		cCtl.m_bProcessNotify = false;
		cCtl.m_cFocusTexture = new UITexture();
		cCtl.m_cFocusTexture.m_sFileName = "menu\\focus.tga";
		// The focus texture is written under the key TextureHighlight from its file name, and the
		// highlight colour as TextHighLightColor.
		cCtl.m_vHighLigthTxtColor = new Vector(0.0f, 1.0f, 0.0f);
		cCtl.m_sFocusSound = "snd\\focus.wav";
		// The pattern is written inside the control's block, after a "//--- Static pattern for ctl
		// :" line and before the control's own static and window keys.
		UIStatic cPatt = Elem(new UIStatic(), "UIStatic", "Static");
		cPatt.m_sDefType = "Pattern";
		cCtl.m_vPatterns.addElement(cPatt);
		m_cGen.WriteUI(cCtl, 0, false);

		String s = Out();
		assertTrue(s.startsWith(
			" \n" +
			"ControlObject(\"UIControlObject\",\"ctl\",\"Specific\")\n" +
			"{\n" +
			"    Command(1)\n" +
			"    Notify(0)\n" +
			"    CanFocus(1)\n" +
			"    TextureHighlight(\"menu\\\\focus.tga\")\n" +
			"    TextureFocusAlpha(1.0)\n" +
			"    TextFocusAlpha(1.0)\n" +
			"    TextHighLightColor(0.0,1.0,0.0)\n" +
			"    SelKeyUp(200)\n" +
			"    SelKeyDown(208)\n" +
			"    FocusSound(\"snd\\\\focus.wav\")\n" +
			"    \n" +
			"//--- Static pattern for ctl :\n" +
			" \n" +
			"    Static(\"UIStatic\",\"Static\",\"Pattern\")\n"), s);
		// then the control's own static and window keys
		int nPattEnd = s.indexOf("}// [UIStatic] Static");
		// Checks that the control's own TextAlpha comes after the pattern's closing line, not
		// before it.
		assertTrue(nPattEnd > 0 && s.indexOf("    TextAlpha(1.0)", nPattEnd) > nPattEnd, s);
		assertTrue(s.endsWith("}// [UIControlObject] ctl\n"), s);
	}

	@Test
	void listBoxIsAControlObjectWithItsCapacity()
	{
		// A list box is written with the ControlObject key word, and ListBoxCapacity comes before
		// the control object keys.
		UIListBox cList = Elem(new UIListBox(), "UIListBox", "lb");
		cList.m_nCapacity = 5;
		m_cGen.WriteUI(cList, 0, false);
		assertTrue(Out().startsWith(" \nControlObject(\"UIListBox\",\"lb\",\"Specific\")\n{\n    ListBoxCapacity(5)\n    Command(1)\n"), Out());

		// against a list box pattern, an equal capacity is left out
		UIControlObject cSuper = Elem(new UIControlObject(), "UIControlObject", "sup");
		// The pattern's id is the key word the list box is written with, "ControlObject", which is
		// how a plain Regular list box finds it.
		UIListBox cPattern = Elem(new UIListBox(), "UIListBox", "ControlObject");
		cPattern.m_nCapacity = 5;
		cSuper.m_vPatterns.addElement(cPattern);
		cList.m_sDefType = "Regular";
		cList.m_cSupervisor = cSuper;
		m_cOut.reset();
		m_cGen.WriteUI(cList, 0, false);
		// Nothing differs from the pattern, so the body is empty and only the braces remain.
		assertEquals(" \nControlObject(\"UIListBox\",\"lb\",\"Regular\")\n{\n}// [UIListBox] lb\n", Out());
	}

	@Test
	void menuWritesItsButtonsInside()
	{
		UIMenu cMenu = Elem(new UIMenu(), "UIMenu", "menu");
		UIMenuButton cItem = Elem(new UIMenuButton(), "UIMenuButton", "mb");
		cItem.m_sText = "Start";
		Child(cMenu, cItem);
		m_cGen.WriteUI(cMenu, 0, false);

		String s = Out();
		assertTrue(s.startsWith(" \nMenu(\"UIMenu\",\"menu\",\"Specific\")\n{\n    Command(1)\n"), s);
		// the father id is always empty
		int nItem = s.indexOf("    MenuButton(\"UIMenuButton\",\"mb\",\"Start\",\"\",\"Specific\")\n    {\n        Checked(0)\n");
		assertTrue(nItem > 0, s);
		assertTrue(s.indexOf("    }// [UIMenuButton] mb\n") > nItem, s);
		assertTrue(s.endsWith("}// [UIMenu] menu\n"), s);
	}

	//--- Button, MenuButton --------------------------------------------------------------------

	@Test
	void buttonWritesItsStateKeysFirst()
	{
		UIButton cBtn = Elem(new UIButton(), "UIButton", "ok");
		cBtn.m_sText = "OK";
		cBtn.m_bChecked = true;
		cBtn.m_bCanCheck = true;
		cBtn.m_sCheckSound = "snd\\check.wav";
		// A checked texture with a rectangle is written as TextureCheckedRect, with the same
		// argument order as TextureRect.
		cBtn.m_cCheckedTex = new UITexture("menu\\btn.tga", 256f, 256f, 0f, 32f, 64f, 64f);
		cBtn.m_cDisabledTex = new UITexture();
		cBtn.m_cDisabledTex.m_sName = "btn_off";
		cBtn.m_cFocusCheckTex = new UITexture();
		cBtn.m_cFocusCheckTex.m_sFileName = "menu\\btn_fc.tga";
		cBtn.m_vDisabledTxtColor = new Vector(0.5f, 0.5f, 0.5f);
		// Written as CallPressPeriod(0.5); DoubleClick keeps its default 0.3.
		cBtn.m_fCallPressPeriod = 0.5f;
		m_cGen.WriteUI(cBtn, 0, false);

		String s = Out();
		assertTrue(s.startsWith(
			" \n" +
			"Button(\"UIButton\",\"ok\",\"OK\",\"Specific\")\n" +
			"{\n" +
			"    Checked(1)\n" +
			"    Disabled(0)\n" +
			"    CanCallPress(0)\n" +
			"    CanCheck(1)\n" +
			"    MouseLeaveDestroyFocus(1)\n" +
			"    CheckSound(\"snd\\\\check.wav\")\n" +
			"    TextureCheckedRect(\"menu\\\\btn.tga\",256.0,256.0,0.0,32.0,64.0,64.0)\n" +
			"    TextureCheckedAlpha(1.0)\n" +
			"    TextCheckedAlpha(1.0)\n" +
			"    TextureDisabledID(\"btn_off\")\n" +
			"    TextureDisabledAlpha(1.0)\n" +
			"    TextDisabledAlpha(1.0)\n" +
			"    TextureHighlightCheck(\"menu\\\\btn_fc.tga\")\n" +
			"    TextureFocusCheckAlpha(1.0)\n" +
			"    TextFocusCheckAlpha(1.0)\n" +
			"    TextDisableColor(0.5,0.5,0.5)\n" +
			"    CallPressPeriod(0.5)\n" +
			"    DoubleClick(0.3)\n" +
			"    Command(1)\n"), s);
		// the caption is in the key line and again as the static's Text key
		assertTrue(s.contains("    Text(\"OK\")\n"), s);
		assertTrue(s.endsWith("}// [UIButton] ok\n"), s);
	}

	@Test
	void regularMenuButtonFallsBackToTheButtonPattern()
	{
		// The menu has an empty pattern list; the only pattern is held by the menu's own
		// supervisor and is named "Button", not "MenuButton".
		UIControlObject cTop = Elem(new UIControlObject(), "UIControlObject", "top");
		UIButton cPattern = Elem(new UIButton(), "UIButton", "Button");
		cPattern.m_sText = "Start";
		cTop.m_vPatterns.addElement(cPattern);
		UIMenu cMenu = Elem(new UIMenu(), "UIMenu", "menu");
		cMenu.m_cSupervisor = cTop;
		UIMenuButton cItem = Elem(new UIMenuButton(), "UIMenuButton", "mb");
		cItem.m_sText = "Start";
		cItem.m_sDefType = "Regular";
		cItem.m_cSupervisor = cMenu;
		cItem.m_bDisabled = true;
		// Disabled and DoubleClick are the only values that differ from the pattern (default 0 and
		// 0.3), so they are the whole body.
		cItem.m_fDoubleClickTime = 0.6f;
		m_cGen.WriteUI(cItem, 0, false);

		assertEquals(
			" \n" +
			"MenuButton(\"UIMenuButton\",\"mb\",\"Start\",\"\",\"Regular\")\n" +
			"{\n" +
			"    Disabled(1)\n" +
			"    DoubleClick(0.6)\n" +
			"}// [UIMenuButton] mb\n",
			Out());
	}

	@Test
	void regularButtonWritesAllChannelsOfAColourThatDiffersInSome()
	{
		UIControlObject cSuper = Elem(new UIControlObject(), "UIControlObject", "sup");
		UIButton cPattern = Elem(new UIButton(), "UIButton", "Button");
		cPattern.m_vHighLigthTxtColor = new Vector(1.0f, 1.0f, 1.0f);
		cSuper.m_vPatterns.addElement(cPattern);
		UIButton cBtn = Elem(new UIButton(), "UIButton", "ok");
		cBtn.m_sDefType = "Regular";
		cBtn.m_cSupervisor = cSuper;
		// Only green differs (0.5 against the pattern's 1.0), yet all three channels are expected:
		// TextHighLightColor(1.0,0.5,1.0).
		cBtn.m_vHighLigthTxtColor = new Vector(1.0f, 0.5f, 1.0f);
		cPattern.m_vDisabledTxtColor = new Vector(0.5f, 0.5f, 0.5f);
		cBtn.m_vDisabledTxtColor = new Vector(0.5f, 0.5f, 0.25f);
		cPattern.m_vCheckedTxtColor = new Vector(1.0f, 0.0f, 0.0f);
		cBtn.m_vCheckedTxtColor = new Vector(0.0f, 1.0f, 0.0f);
		cPattern.m_vHighLigthCheckTxtColor = new Vector(0.0f, 0.0f, 1.0f);
		cBtn.m_vHighLigthCheckTxtColor = new Vector(0.75f, 0.0f, 1.0f);
		m_cGen.WriteUI(cBtn, 0, false);

		String s = Out();
		assertTrue(s.contains("    TextHighLightColor(1.0,0.5,1.0)\n"), s);
		assertTrue(s.contains("    TextDisableColor(0.5,0.5,0.25)\n"), s);
		assertTrue(s.contains("    TextCheckedColor(0.0,1.0,0.0)\n"), s);
		assertTrue(s.contains("    TextHighLightCheckColor(0.75,0.0,1.0)\n"), s);
	}

	//--- Interface ---------------------------------------------------------------------------

	@Test
	void interfaceWritesChildrenThenEditorKeysAndClosesTheScript()
	{
		UserInterface cUI = Elem(new UserInterface(), "UserInterface", "MainMenu");
		cUI.m_sEditTexName = "ed\\border.tga";
		cUI.m_sCursorTex = "cur\\arrow.tga";
		UIStatic cStatic = Elem(new UIStatic(), "UIStatic", "caption");
		Child(cUI, cStatic);
		// WriteInterface writes the interface block and then closes the output stream.
		m_cGen.WriteInterface(cUI, 0, false);

		String s = Out();
		// Unlike other elements, the interface key line has no " \n" before it and carries only
		// the id.
		assertTrue(s.startsWith("Interface(\"MainMenu\")\n{\n    Command(1)\n"), s);
		int nChild = s.indexOf("    }// [UIStatic] caption\n");
		// The editor keys follow the children after blank lines; EditBorderWidth 2.0 and
		// EditBorderSens 3.0 are the values written when the test sets none.
		int nEdit = s.indexOf("\n\n\n    EditTexture(\"ed\\\\border.tga\")\n    EditBorderWidth(2.0)\n    EditBorderSens(3.0)\n    Cursor(\"cur\\\\arrow.tga\")\n}\n");
		assertTrue(nChild > 0 && nEdit > nChild, s);
		assertTrue(s.endsWith("}\n"), s);
		// the stream is closed: nothing more can be written
		m_cGen.m_sOutStream.println("more");
		assertTrue(m_cGen.m_sOutStream.checkError());
	}
}
