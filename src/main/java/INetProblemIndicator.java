/**
 * Declares creating, showing, blinking and hiding a network problem indicator.
 */
public interface INetProblemIndicator
{
	void BlinkNetProblemIndicator();
	void HideNetProblemIndicator();
	void ShowNetProblemIndicator(boolean bShowEverything);
	void CreateNetProblemIndicator();
};
