import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Zakladka wlasciwosci dla przyciskow w menu
 *
 */
public class UIEMenuButtonPropPane extends UIEPropertyPane {
  // Komponenty
  JCheckBox m_swPrevElemPositioning = null;
  
  /** 
   * Tworzy komponenty 
   *
   */
  void CreateComponents() {
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
    m_swPrevElemPositioning = new JCheckBox("Prevelem positioning", true);
    swPane.add(m_swPrevElemPositioning);
    add(swPane);
  }
  

  /** 
   * Szykuje komponenty do wyswietlenia
   * 
   */
  void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern) {
    // The cast assumes this pane is only shown for UIMenuButton windows; any other window throws
    // ClassCastException.
    UIMenuButton btn = (UIMenuButton)cWnd;
    m_swPrevElemPositioning.setSelected(btn.m_bPreviousElemPositioning);
  }

  /** 
   * Zatwierdza zmiany w danych.
   *
   * @param cWnd Okno, którego dane są zmieniane
   */
  void UpdateDataFromPane(UIWindow cWnd) {
    UIMenuButton btn = (UIMenuButton)cWnd;
    btn.m_bPreviousElemPositioning = m_swPrevElemPositioning.isSelected();
    // Turning previous-element positioning on also forces parent positioning; turning it off
    // leaves parent positioning as it was.
    if (btn.m_bPreviousElemPositioning == true) {
      cWnd.m_bParentPositioning = true;
    }
  }
  
  /**
   * Sprawdza poprawność danych
   * przed zatwierdzeniem
   *
   * @return true jesli dane maja sens, false w p.p.
   */
  boolean CheckValid() {
    return true;
  }
  
  /**
   * Not registered on any component here, and its handler does nothing.
   */
  class ClickListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  {
    }
  }    
}
