/**
 * Receives a focus notice from a tooltip source together with that source's id.
 */
public interface IToolTipTarget
{
	public void OnFocusFrom(IToolTipSource cSrc, int nSrcID);
};
