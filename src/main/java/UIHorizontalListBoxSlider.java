/**
 * Scroll bar that fetches its thumb element after base init and shows it.
 */
public class UIHorizontalListBoxSlider extends UIListBoxScrollBar {
    UIButton m_cThumb = null;

    public void OnInit() {
        super.OnInit();
        m_cThumb = (UIButton) GetElem("ID_THUMB");
        m_cThumb.Show();
    }

}
