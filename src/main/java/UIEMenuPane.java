import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Zakladka wlasciwosci dla menu
 *
 * Wykorzystywane do pattonow
 *
 */
public class UIEMenuPane extends UIEPropertyPane {
  // Komponenty
  JList m_swPatterns = null;

  /**
   * Tworzy komponenty zakladki
   *
   */  
  void CreateComponents() {
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
    swPane.add( Box.createVerticalStrut(10) );
    swPane.add( MakePatterns() );
    
    add(swPane);
  }  
  
  /**
   * Tworzy panel pattonow
   *
   * @return Panel
   *
   */
  JPanel MakePatterns() {
    // Always valid and neither reads nor writes window data; only the pattern list and its button
    // are built.
    JPanel swPatternsPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS,
       new StringBuffer(" Menu patterns ").toString(),10,10,10,10);
    
    m_swPatterns = UIEUtil.MakeListMembers();

    swPatternsPane.add( m_swPatterns);
    
    swPatternsPane.add( SwWndUtil.MakeButton(" Show Properties",
                                       new StringBuffer(" Wlasciwosci wzorca Menu ").toString(),
                                       new PattPropertyListener()),
                                       BorderLayout.CENTER );
    
    return swPatternsPane;
  }
  
  
  /**
   * Wywolywane zaraz przed wyswietleniem okna UIEPropertyDialog 
   * Kopiuje dane z okna do zakladki.
   *
   */
  void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern) {
    
  }

  /**
   * Wywolywane zaraz przed zaakceptowaniem zmian przez dialog 
   * Kopiuje dane z zakladki do okna.
   *
   */
  void UpdateDataFromPane(UIWindow cWnd) {
  }

  /**
   * Sprawdza poprawność ustawień zmienionych w zakładce
   *
   * @return true jeśli dane poprawne, false – jeśli nie
   */    
  boolean CheckValid() {
    return true;
  }
  
  /**
   * The Show Properties button is wired to this handler, which has no effect.
   */
  class PattPropertyListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  {
    }
  }    
  
}
