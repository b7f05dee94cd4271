/**
 * Car springs part.
 */
public class Springs extends CarPart
{
  Springs() {}    // Springs default constructor
  /**
   * Stores the ID directly instead of calling a base constructor.
   */
  Springs(String sID)
  {
    m_sID = sID;
  }

  /**
   * Processes a key from the .scr file.
   *
   * @param  cKey represents value of line from .scr file
   */
  public void ProcessScrKey(ParseKeyword cKey)
  {
    // Adds no keys of its own; all parsing is left to CarPart.
    super.ProcessScrKey(cKey);
  }

  /**
   * Processes a key from the visual definition.
   *
   * @param  cKey represents value of a parsed line
   */
  public void ProcessVisKey(ParseKeyword cKey)
  {
    super.ProcessVisKey(cKey);
  }
}
