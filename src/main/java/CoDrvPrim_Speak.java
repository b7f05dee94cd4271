/**
 * Calls Speak with its text and false, counts as finished when nothing is speaking, and cancels by
 * calling Speak with empty text and true.
 */
public class CoDrvPrim_Speak extends CoDrvPrimitive {

    String m_sText = null;

    CoDrvPrim_Speak (String text) {
        m_sText = text;
    }

    @Override
    public void Execute (CoDrvReader reader) {
        super.Execute(reader);
        if (m_sText != null)
            GameObject.Speak(m_sText, false);
    }

    @Override
    public void Cancel () {
        GameObject.Speak("", true);
    }

    @Override
    public boolean HasFinished () {
        return !GameObject.IsSpeaking();
    }

};
