/**
 * Declares one method that returns an attribute value as a String.
 */
public interface IJDC_AttrValue
{
	public String JDC_GetValue();
}
