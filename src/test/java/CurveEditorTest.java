import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The curve editor as TrackModule opens it: the frame, File / Edit Curves, knots added, moved and
 * deleted with the mouse on the graph, Save, and the file read back by a fresh CurveManager.
 * Needs a display (Xvfb in CI).
 */
class CurveEditorTest
{
	@TempDir
	Path cDir;

	@Test
	void editSaveAndReadBack() throws Exception
	{
		Path cFile = cDir.resolve("curve.dat");
		// Save writes to this copy, so the data root's curve file stays unchanged.
		Files.copy(Paths.get("dataroot/data/curve.dat"), cFile);
		// CurveManager keeps its curves in statics; clearing them and the instance makes
		// GetInstance read the copy.
		CurveManager.s_curvefilename = cFile.toString();
		CurveManager.s_curves.clear();
		CurveManager.instance = null;

		// An array, so the lambda can hand the app out of the event thread.
		CurveEditorApp[] aApp = new CurveEditorApp[1];
		SwingUtilities.invokeAndWait(() -> {
			aApp[0] = new CurveEditorApp();
			aApp[0].Run();
		});
		CEMainFrame cFrame = (CEMainFrame)aApp[0].GetMainFrame();
		CECurveEditDialog cDlg = cFrame.m_swCurveEdit;
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				assertEquals("Curve Editor", cFrame.getTitle());
				// File / Edit Curves
				cFrame.getJMenuBar().getMenu(0).getItem(0).doClick();
				assertTrue(cDlg.isVisible());

				// pick a curve in the list, as a click on its row does
				JList<String> cList = cDlg.m_swCurveList;
				int nRow = -1;
				for (int i = 0; i < cList.getModel().getSize(); i++)
					if (cList.getModel().getElementAt(i).equals("engine_load_curve"))
						nRow = i;
				// If the curve is missing, nRow stays -1, getCellBounds returns null and the click
				// throws.
				java.awt.Rectangle rRow = cList.getCellBounds(nRow, nRow);
				cList.dispatchEvent(new MouseEvent(cList, MouseEvent.MOUSE_CLICKED, 0, 0, rRow.x + 2, rRow.y + 2, 1, false, MouseEvent.BUTTON1));
				assertEquals("engine_load_curve", cDlg.m_swCurveName.getText());

				GraphPanel cGraph = cDlg.m_swGraph;
				assertEquals("engine_load_curve", cGraph.m_curve.name);
				// a paint sets the graph's scale: range 0..1 on 300 pixels
				cGraph.paintComponent(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());

				// shift-click adds a knot at (0.75, 0.9)
				press(cGraph, 225, 30, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
				release(cGraph, 225, 30, MouseEvent.BUTTON1);
				// drag the middle knot (0.5, 0.5) up to (0.5, 0.8)
				press(cGraph, 150, 150, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
				release(cGraph, 150, 60, MouseEvent.BUTTON1);
				assertEquals("0.8", cDlg.m_swYKnot.getText());
				// right-click deletes the first knot (0, 0)
				press(cGraph, 0, 300, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
				release(cGraph, 0, 300, MouseEvent.BUTTON3);

				// Add makes a new curve, Save writes the file
				cDlg.m_swAddBtn.doClick();
				cDlg.m_swEditBtn.doClick();
			});
		}
		finally
		{
			// Disposed even when an assertion fails, so no window stays open for later tests.
			SwingUtilities.invokeAndWait(() -> {
				cDlg.dispose();
				cFrame.dispose();
			});
		}

		// read the file back as the cars do
		CurveManager.s_curves.clear();
		CurveManager.instance = null;
		CurveManager cman = CurveManager.GetInstance();
		assertEquals(43, cman.GetCurvesCount());
		assertNotNull(cman.GetCurve("curve42"));
		CurveSpline c = (CurveSpline)cman.GetCurve("engine_load_curve");
		assertEquals(3, c.n_knots);
		// x, y pairs by x: (0, 0) is gone, the moved knot is (0.5, 0.8), the added one (0.75,
		// 0.9).
		float[] aExpected = {0.5f, 0.8f, 0.75f, 0.9f, 1.0f, 1.0f};
		for (int i = 0; i < aExpected.length; i++)
			assertEquals(aExpected[i], c.knots[i], 1e-6f);
		// the table is built over the knots' range: its ends are the end knots
		assertEquals(0.8f, c.Eval(0.5f), 1e-6f);
		assertEquals(1.0f, c.Eval(1.0f), 1e-6f);
		// an untouched curve still holds the default knots
		CurveSpline cOther = (CurveSpline)cman.GetCurve("air_resistance");
		assertEquals(3, cOther.n_knots);
		// knots[3] is the second knot's y.
		assertEquals(0.5f, cOther.knots[3], 0f);
	}

	static void press(GraphPanel cGraph, int nX, int nY, int nButton, int nMods)
	{
		// popupTrigger is set only for the right button, as a real right-click reports it.
		cGraph.dispatchEvent(new MouseEvent(cGraph, MouseEvent.MOUSE_PRESSED, 0, nMods, nX, nY, 1, nButton == MouseEvent.BUTTON3, nButton));
	}

	static void release(GraphPanel cGraph, int nX, int nY, int nButton)
	{
		cGraph.dispatchEvent(new MouseEvent(cGraph, MouseEvent.MOUSE_RELEASED, 0, 0, nX, nY, 1, false, nButton));
	}
}
