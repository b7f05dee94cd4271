/**
 * Declares getting and setting the tooltip text of a source.
 */
public interface IToolTipSource
{
	public String GetToolTip();
	public void SetToolTip(String sToolTip);
};
