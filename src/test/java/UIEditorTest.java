import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The UI editor as the game opens it (debugconf.scr with MenuEditor(1)): the frame, File / Open of a
 * view, an element added, its properties changed (colour and texture dialogs included), moved and
 * resized in the game window, Save (with its backup), Close and Open again, New, Save As, Exit.
 * Needs a display (Xvfb in CI).
 *
 * The game runs in a child JVM under StubHost, fed frames without pause while this class's main works the
 * editor's Swing windows on a thread of its own and prints what it sees ("[editor] ..."); the
 * editor's Exit ends the child.
 */
class UIEditorTest
{
	static final String	_VIEW = "data/menu/scr/NewPlayer.scr";
	static final String	_NEW_VIEW = "data/menu/scr/EditorNew.scr";

	@Test
	void openEditSaveRoundTrip(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		Files.write(cDir.resolve("debugconf.scr"), "MenuEditor(1)\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		byte[] aOriginal = Files.readAllBytes(cDir.resolve(_VIEW));
		cRun.m_sMainClass = "UIEditorTest";
		cRun.start();
		long nEnd = System.currentTimeMillis() + GameRun._TIMEOUT_SECONDS * 1000;
		try
		{
			while (cRun.m_cProc.isAlive() && System.currentTimeMillis() < nEnd)
			{
				cRun.write("frames 5");
			}
		}
		catch (IOException e)
		{
			// the game has ended
		}
		int nExit = cRun.stop();
		String sOut = cRun.output();

		// the editor's Exit ended the game; no frame failed while the editor changed the view
		assertEquals(0, nExit, sOut);
		assertFalse(sOut.contains("Exception"), sOut);
		assertTrue(sOut.contains("[editor] exit"), sOut);

		// 1. the menu module opened the frame and is joined to it
		assertTrue(sOut.contains("[editor] frame \"UI Editor\" visible true module RallyMainMenuModule"), sOut);

		// 2. the opened view's elements in the tree
		assertTrue(sOut.contains("[editor] view NewPlayer.scr: ID_NEW_PLAYER UserInterface {ID_TITLE UIStatic, ID_INFO UIStatic, ID_INFO_2 UIStatic, ID_EDIT_BKG UIMenu {"), sOut);
		assertTrue(sOut.contains("ID_EDIT UIEdit"), sOut);
		assertTrue(sOut.contains("[editor] properties tabs [ Main , Button, Control Object, Static, Window]"), sOut);
		assertTrue(sOut.contains("[editor] root properties tabs [ Main , Control Object, Static, Window, Edition]"), sOut);
		assertTrue(sOut.contains("[editor] colour chooser panel MyRGBChooserPanel, colour 255,128,0"), sOut);
		assertTrue(sOut.contains("[editor] Regular with an unknown pattern refused, type Specific"), sOut);
		assertTrue(sOut.contains("[editor] edit state true"), sOut);
		assertTrue(sOut.contains("[editor] control panel visible true, edit state after Simulate false"), sOut);
		assertTrue(sOut.contains("[editor] views after Close 0"), sOut);
		// a view changed by Add, Add pattern or Delete is not closed unasked
		assertTrue(sOut.contains("[editor] added 20\n"), sOut);
		assertTrue(sOut.contains("[editor] added patterns 3\n"), sOut);
		assertTrue(sOut.contains("[editor] Close asks to save after Add\n"), sOut);
		assertTrue(sOut.contains("[editor] Close asks to save after Add pattern\n"), sOut);
		assertTrue(sOut.contains("[editor] Close asks to save after Delete\n"), sOut);

		// 3. Save wrote the view, keeping the old one in backup/
		String sSaved = GameRun.text(cDir.resolve(_VIEW));
		String sButton = block(sSaved, "Button(\"UIButton\",\"ID_NEW_BTN\",\"New\",\"Specific\")");
		assertTrue(sButton.contains("TextCheckedColor(1.0,0.5019608,0.0)"), sSaved);
		assertTrue(sButton.contains("TextureRect(\"data/menu/textures/blank.png\",64.0,64.0,0.0,0.0,32.0,16.0)"), sSaved);
		assertTrue(sButton.contains("FrameCornerSize(4,2)"), sSaved);
		assertTrue(sSaved.contains("EditBorderWidth(3.0)"), sSaved);
		// the edit field keeps its class (it is written as a Button, as the views hold it)
		assertTrue(sSaved.contains("Button(\"UIEdit\",\"ID_EDIT\",\"\",\"Specific\")"), sSaved);
		// a pattern added to the menu
		assertTrue(block(sSaved, "Menu(\"UIMenu\",\"ID_EDIT_BKG\",\"Specific\")").contains("Button(\"UIButton\",\"ID_PATT_BTN\",\"\",\"Pattern\")"), sSaved);
		List<Path> aBackups;
		try (Stream<Path> cFiles = Files.list(cDir.resolve("data/menu/scr/backup")))
		{
			aBackups = cFiles.collect(Collectors.toList());
		}
		assertEquals(1, aBackups.size(), aBackups.toString());
		assertTrue(aBackups.get(0).getFileName().toString().matches("NewPlayer\\.scr\\.\\d{4}\\.\\d\\d\\.\\d\\d\\.\\[\\d\\d\\.\\d\\d\\.\\d\\d\\]\\.bak"), aBackups.toString());
		assertArrayEquals(aOriginal, Files.readAllBytes(aBackups.get(0)));

		// the game loaded the saved view again: the new element with what was set, moved 5 pixels
		// right and grown 3 pixels down (of 1024x768)
		Matcher m = Pattern.compile("\\[editor\\] reopened ID_NEW_BTN UIButton pos (\\S+),(\\S+) size (\\S+),(\\S+) checked colour 1.0,0.5019608,0.0 texture data/menu/textures/blank.png 0.0,0.0,32.0,16.0 text New").matcher(sOut);
		assertTrue(m.find(), sOut);
		assertEquals(0.3f + 5 / 1024.0f, Float.parseFloat(m.group(1)), 0.001f);
		assertEquals(0.6f, Float.parseFloat(m.group(2)), 0.001f);
		assertEquals(0.2f, Float.parseFloat(m.group(3)), 0.001f);
		assertEquals(0.05f + 3 / 768.0f, Float.parseFloat(m.group(4)), 0.002f);
		assertTrue(sOut.contains("[editor] reopened patterns of ID_EDIT_BKG [ID_PATT_BTN]"), sOut);

		// New, Save As
		String sNew = GameRun.text(cDir.resolve(_NEW_VIEW));
		assertTrue(sNew.startsWith("!Include(\"../UIDef/UI.def\")"), sNew);
		assertTrue(sNew.contains("Interface(\"ID_EDITOR_NEW\")"), sNew);

		// the editor's log
		String sLog = GameRun.text(cDir.resolve("UIEditor.log"));
		assertTrue(sLog.contains("ADD PANEL: new Elem UIButton"), sLog);
		assertTrue(sLog.contains("Saving <" + cDir.resolve(_VIEW)), sLog);
	}

	/** A changed document of the editor's framework asks before it closes whether to close it, and Yes closes it. */
	@Test
	void changedDocumentAsksToClose() throws Exception
	{
		SwDocument cDoc = new SwDocument();
		cDoc.SetTitle("View.scr");
		cDoc.MarkUpdated();
		boolean[] aClosed = new boolean[1];
		SwingUtilities.invokeLater(() -> aClosed[0] = cDoc.ConfirmedDocToClose());
		java.awt.Window w = window("Select an Option");
		Object[] aAsked = new Object[1];
		edt(() -> aAsked[0] = find((Container) w, JOptionPane.class, x -> true).getMessage());
		edt(() -> button((Container) w, "Yes").doClick(0));
		edt(() -> {});
		assertEquals("Contents of View.scr is changed. Do you want to close it?", aAsked[0]);
		assertTrue(aClosed[0]);
	}

	/** The block of the element whose key line is sKey, up to its closing comment. */
	static String block(String sScript, String sKey)
	{
		int nStart = sScript.indexOf(sKey);
		assertTrue(nStart >= 0, sKey + " in\n" + sScript);
		String sId = sKey.split("\"")[3];
		int nEnd = sScript.indexOf("] " + sId + "\n", nStart);
		assertTrue(nEnd >= 0, sKey + " closed in\n" + sScript);
		return sScript.substring(nStart, nEnd);
	}

	//--- the child: the game with the editor, worked as a user would ---------------------------

	public static void main(String[] aArgs) throws Exception
	{
		new Thread(() ->
		{
			try
			{
				drive();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.out);
				System.exit(1);
			}
		}).start();
		StubHost.main(aArgs);
	}

	static void drive() throws Exception
	{
		// the host starts the game; RallyMainMenuModule.OnCreate opens the editor
		while (SwApplication.m_cMainFrame == null)
			Thread.sleep(50);
		frames(30);

		UIEMainFrame cFrame = (UIEMainFrame) SwApplication.m_cMainFrame;
		System.out.println("[editor] frame \"" + cFrame.getTitle() + "\" visible " + cFrame.isVisible() + " module " + cFrame.m_module.getClass().getName());
		JMenu swFile = cFrame.getJMenuBar().getMenu(0);

		// File / Open: the view loads into the game's interface (EditorLoad), then the view opens
		open(swFile);
		UIEView cView = (UIEView) cFrame.GetCurrView();
		System.out.println("[editor] view " + new File(cView.m_cDocument.GetPath()).getName() + ": " + tree(root(cView)));

		// Add: a new button under the interface
		add(cView, "ID_NEW_BTN");
		DefaultMutableTreeNode cNode = (DefaultMutableTreeNode) root(cView).getLastChild();
		UIButton cNew = (UIButton) cNode.getUserObject();

		// Add pattern: a button pattern for the menu
		addPattern(cView, "ID_PATT_BTN");

		// Properties of the new button: text, checked text colour, texture and its rectangle, place
		select(cView, cNode);
		click(button(cView.getContentPane(), "Properties"));
		window(" Properties form ");
		UIEPropertyDialog cProp = cView.m_cPropDialog;
		System.out.println("[editor] properties tabs " + tabs(cProp));
		UIEButtonPropPane cButtonPane = find(cProp.swTabPane, UIEButtonPropPane.class, x -> true);
		UIEStaticPropPane cStaticPane = find(cProp.swTabPane, UIEStaticPropPane.class, x -> true);
		UIEWindowPropPane cWindowPane = find(cProp.swTabPane, UIEWindowPropPane.class, x -> true);
		edt(() -> cStaticPane.m_swText.setText("New"));

		click(button(cButtonPane.m_swCheckedColorPanel, "Change"));
		java.awt.Window wColour = window("Text color");
		edt(() ->
		{
			MyRGBChooserPanel cRGB = find((Container) wColour, MyRGBChooserPanel.class, x -> true);
			cRGB.m_aSliders[0].setValue(255);
			cRGB.m_aSliders[1].setValue(128);
			cRGB.m_aSliders[2].setValue(0);
			button((Container) wColour, "OK").doClick(0);
		});
		edt(() ->
		{
			java.awt.Color c = cButtonPane.m_swCheckedTextColor;
			System.out.println("[editor] colour chooser panel MyRGBChooserPanel, colour " + c.getRed() + "," + c.getGreen() + "," + c.getBlue());
		});

		click(cWindowPane.m_swTextureParams);
		window("Normal Texture parameters");
		UIETextureDialog cTexture = cWindowPane.m_cTextureDialog;
		edt(() ->
		{
			cTexture.m_swPartitionTex.doClick(0);
			cTexture.m_swWidth.setText("64");
			cTexture.m_swHeight.setText("64");
			cTexture.m_swTopPointX.setText("0");
			cTexture.m_swTopPointY.setText("0");
			cTexture.m_swBottomPointX.setText("32");
			cTexture.m_swBottomPointY.setText("16");
			cTexture.m_swFrameWidth.setText("4");
			cTexture.m_swFrameHeight.setText("2");
			button(cTexture.getContentPane(), "Set").doClick(0);
		});
		edt(() ->
		{
			cWindowPane.m_swTexture.setText("data/menu/textures/blank.png");
			cWindowPane.m_swLogicPosX.setText("0.3");
			cWindowPane.m_swLogicPosY.setText("0.6");
			cWindowPane.m_swLogicSizeX.setText("0.2");
			cWindowPane.m_swLogicSizeY.setText("0.05");
			button(cProp.getContentPane(), "OK").doClick(0);
		});
		edt(() -> {});

		// Properties again: switched to Regular with a pattern name that names no pattern, OK refuses it
		select(cView, cNode);
		click(button(cView.getContentPane(), "Properties"));
		window(" Properties form ");
		UIEPropertyDialog cRegProp = cView.m_cPropDialog;
		UIEMainPropPane cMainPane = find(cRegProp.swTabPane, UIEMainPropPane.class, x -> true);
		edt(() ->
		{
			cMainPane.m_swRegular.setSelected(true);
			cMainPane.m_swPatternName.setText("ID_NO_SUCH_PATTERN");
		});
		click(button(cRegProp.getContentPane(), "OK"));
		java.awt.Window wNoPattern = window("Error");
		System.out.println("[editor] Regular with an unknown pattern refused, type " + cNew.m_sDefType);
		edt(() -> button((Container) wNoPattern, "OK").doClick(0));
		edt(() -> button(cRegProp.getContentPane(), "Cancel").doClick(0));
		edt(() -> {});

		// Properties of the interface: the edit border
		select(cView, root(cView));
		click(button(cView.getContentPane(), "Properties"));
		window(" Properties form ");
		UIEPropertyDialog cRootProp = cView.m_cPropDialog;
		System.out.println("[editor] root properties tabs " + tabs(cRootProp));
		edt(() ->
		{
			find(cRootProp.swTabPane, UIEEditPropPane.class, x -> true).m_swBorderWidth.setText("3.0");
			button(cRootProp.getContentPane(), "OK").doClick(0);
		});
		edt(() -> {});

		// Edit in the game window: arrow keys move it, space switches to resizing
		select(cView, cNode);
		edt(() -> button(cView.getContentPane(), "Edit").doClick(0));
		frames(2);
		System.out.println("[editor] edit state " + cNew.IsEditState());
		for (int i = 0; i < 5; i++)
		{
			key(cNew, 205, (char) 0);
			frames(1);
		}
		key(cNew, 57, ' ');
		frames(1);
		for (int i = 0; i < 3; i++)
		{
			key(cNew, 208, (char) 0);
			frames(1);
		}
		// the control panel: Simulate leaves edit state, Clear drops the element
		UIEControlDialog cPanel = cFrame.m_swCtlPanel;
		edt(() -> cPanel.m_swSimulateBtn.doClick(0));
		frames(2);
		System.out.println("[editor] control panel visible " + cPanel.isVisible() + ", edit state after Simulate " + cNew.IsEditState());
		edt(() -> button(cPanel.getContentPane(), "Clear").doClick(0));

		// File / Save, Close, Open again
		click(swFile.getItem(4));
		java.awt.Window wSaved = window("Message");
		edt(() -> button((Container) wSaved, "OK").doClick(0));
		edt(() -> {});
		click(swFile.getItem(2));
		edt(() -> {});
		frames(2);
		System.out.println("[editor] views after Close " + cFrame.GetDesktop().getAllFrames().length);
		open(swFile);
		UIEView cView2 = (UIEView) cFrame.GetCurrView();
		DefaultMutableTreeNode cRoot2 = root(cView2);
		UIButton cRe = (UIButton) ((DefaultMutableTreeNode) cRoot2.getLastChild()).getUserObject();
		System.out.println("[editor] reopened " + cRe.m_sId + " " + cRe.getClass().getName()
			+ " pos " + cRe.m_vLogicPos.fX + "," + cRe.m_vLogicPos.fY + " size " + cRe.m_vLogicSize.fX + "," + cRe.m_vLogicSize.fY
			+ " checked colour " + cRe.m_vCheckedTxtColor.fX + "," + cRe.m_vCheckedTxtColor.fY + "," + cRe.m_vCheckedTxtColor.fZ
			+ " texture " + cRe.m_cNormalTexture.m_sFileName + " " + cRe.m_cNormalTexture.m_rRect.fLeft + "," + cRe.m_cNormalTexture.m_rRect.fTop
			+ "," + cRe.m_cNormalTexture.m_rRect.fRight + "," + cRe.m_cNormalTexture.m_rRect.fBottom + " text " + cRe.m_sText);
		UIControlObject cMenu = (UIControlObject) ((DefaultMutableTreeNode) cRoot2.getChildAt(3)).getUserObject();
		StringBuilder sPatterns = new StringBuilder();
		for (Object o : cMenu.m_vPatterns)
			sPatterns.append(sPatterns.length() > 0 ? "," : "").append(((UIWindow) o).m_sId);
		System.out.println("[editor] reopened patterns of " + cMenu.m_sId + " [" + sPatterns + "]");

		// Add, Add pattern, Delete: each changes the view, so Close asks to save it (No); many added
		// one after another while frames run all reach the view
		int nBefore = cRoot2.getChildCount();
		for (int i = 0; i < 20; i++)
			add(cView2, "ID_ADD_" + i);
		System.out.println("[editor] added " + (cRoot2.getChildCount() - nBefore));
		closeAsked(swFile, "Add");
		open(swFile);
		UIEView cView4 = (UIEView) cFrame.GetCurrView();
		java.util.Vector<?> vPatterns = ((UIControlObject) ((DefaultMutableTreeNode) root(cView4).getChildAt(3)).getUserObject()).m_vPatterns;
		nBefore = vPatterns.size();
		for (int i = 0; i < 3; i++)
			addPattern(cView4, "ID_PATT_" + i);
		System.out.println("[editor] added patterns " + (vPatterns.size() - nBefore));
		closeAsked(swFile, "Add pattern");
		open(swFile);
		UIEView cView3 = (UIEView) cFrame.GetCurrView();
		select(cView3, (DefaultMutableTreeNode) root(cView3).getChildAt(0));
		click(button(cView3.getContentPane(), "Delete"));
		java.awt.Window wSure = window("Select an Option");
		edt(() -> button((Container) wSure, "Yes").doClick(0));
		edt(() -> {});
		closeAsked(swFile, "Delete");

		// File / New, Save As
		click(swFile.getItem(0));
		window("New User Interface");
		UIENewDialog cNewDialog = cFrame.m_cNewDialog;
		edt(() ->
		{
			cNewDialog.m_swNewElem.doClick(0);
			cNewDialog.m_swId.setText("ID_EDITOR_NEW");
			button(cNewDialog.getContentPane(), "Create").doClick(0);
		});
		edt(() -> {});
		click(swFile.getItem(5));
		JFileChooser swChooser = find((Container) window("Save As"), JFileChooser.class, x -> true);
		edt(() ->
		{
			swChooser.setSelectedFile(new File(_NEW_VIEW).getAbsoluteFile());
			swChooser.approveSelection();
		});
		java.awt.Window wSavedAs = window("Message");
		edt(() -> button((Container) wSavedAs, "OK").doClick(0));
		edt(() -> {});

		// File / Exit closes the views and ends the program
		System.out.println("[editor] exit");
		System.out.flush();
		click(swFile.getItem(7));
		Thread.sleep(10000);
		System.out.println("[editor] still running after Exit");
		System.exit(2);
	}

	/** File / Open of the view in the file dialog, then the frames in which the game loads it. */
	static void open(JMenu swFile) throws Exception
	{
		click(swFile.getItem(1));
		JFileChooser swChooser = find((Container) window("Open"), JFileChooser.class, x -> true);
		edt(() ->
		{
			swChooser.setSelectedFile(new File(_VIEW).getAbsoluteFile());
			swChooser.approveSelection();
		});
		edt(() -> {});
		frames(5);
		edt(() -> {});
	}

	/** Add of a button with this id under the view's interface. */
	static void add(UIEView cView, String sId) throws Exception
	{
		select(cView, root(cView));
		click(button(cView.getContentPane(), "Add"));
		window("New element adding panel");
		UIEAddDialog cAdd = ((UIEMainFrame) SwApplication.m_cMainFrame).m_cAddDialog;
		edt(() ->
		{
			cAdd.m_swClassList.setSelectedItem("Button");
			cAdd.m_swId.setText(sId);
			button(cAdd.getContentPane(), "Add").doClick(0);
		});
		edt(() -> {});
	}

	/** Add pattern of a button pattern with this id to the view's menu. */
	static void addPattern(UIEView cView, String sId) throws Exception
	{
		select(cView, (DefaultMutableTreeNode) root(cView).getChildAt(3));
		click(button(cView.getContentPane(), "Add pattern"));
		window("New pattern adding panel");
		UIEAddPatternDialog cAddPatt = ((UIEMainFrame) SwApplication.m_cMainFrame).m_cAddPatternDialog;
		edt(() ->
		{
			cAddPatt.m_swClassList.setSelectedItem("Button");
			cAddPatt.m_swId.setText(sId);
			button(cAddPatt.getContentPane(), "Add").doClick(0);
		});
		edt(() -> {});
	}

	/** File / Close that asks to save the changed view; No closes it unsaved. */
	static void closeAsked(JMenu swFile, String sAfter) throws Exception
	{
		click(swFile.getItem(2));
		java.awt.Window w = window("Select an Option");
		System.out.println("[editor] Close asks to save after " + sAfter);
		edt(() -> button((Container) w, "No").doClick(0));
		edt(() -> {});
	}

	/** Waits while the host runs nCount frames. */
	static void frames(int nCount) throws InterruptedException
	{
		float fUntil = StubObjects.m_fAbsoluteTime + (nCount - 0.5f) * StubHost._FRAME_STEP;
		while (StubObjects.m_fAbsoluteTime < fUntil)
			Thread.sleep(5);
	}

	/** A key pressed in the game window between frames (rendering blocked meanwhile, as the editor does). */
	static void key(UIWindow w, int nKey, char c)
	{
		w.WaitBlockGameRendering();
		StubUI.key(nKey, c);
		GameObject.UnblockGameRendering();
	}

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** A click whose handler may open a modal dialog: it runs later, on the event thread. */
	static void click(AbstractButton swButton)
	{
		SwingUtilities.invokeLater(() -> swButton.doClick(0));
	}

	/** The showing dialog with this title, once it is up. */
	static java.awt.Window window(String sTitle) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			java.awt.Window[] aFound = new java.awt.Window[1];
			edt(() ->
			{
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof java.awt.Dialog && sTitle.equals(((java.awt.Dialog) w).getTitle()))
						aFound[0] = w;
			});
			if (aFound[0] != null)
				return aFound[0];
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog \"" + sTitle + "\"");
	}

	static <T extends Component> T find(Container c, Class<T> cClass, Predicate<T> cTest)
	{
		for (Component x : c.getComponents())
		{
			if (cClass.isInstance(x) && cTest.test(cClass.cast(x)))
				return cClass.cast(x);
			if (x instanceof Container)
			{
				T t = find((Container) x, cClass, cTest);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String sText)
	{
		return find(c, AbstractButton.class, b -> sText.equals(b.getText().trim()));
	}

	static DefaultMutableTreeNode root(UIEView cView)
	{
		return (DefaultMutableTreeNode) cView.m_swTreeModel.getRoot();
	}

	static void select(UIEView cView, DefaultMutableTreeNode cNode) throws Exception
	{
		edt(() -> cView.m_swTree.setSelectionPath(new TreePath(cNode.getPath())));
	}

	static String tabs(UIEPropertyDialog cDialog)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < cDialog.swTabPane.getTabCount(); i++)
			s.append(i > 0 ? ", " : "").append(cDialog.swTabPane.getTitleAt(i));
		return "[" + s + "]";
	}

	/** "ID Class {children}" for a tree node and its children. */
	static String tree(DefaultMutableTreeNode cNode)
	{
		UIWindow w = (UIWindow) cNode.getUserObject();
		StringBuilder s = new StringBuilder(w.m_sId + " " + w.getClass().getName());
		if (cNode.getChildCount() > 0)
		{
			s.append(" {");
			for (int i = 0; i < cNode.getChildCount(); i++)
				s.append(i > 0 ? ", " : "").append(tree((DefaultMutableTreeNode) cNode.getChildAt(i)));
			s.append("}");
		}
		return s.toString();
	}
}
