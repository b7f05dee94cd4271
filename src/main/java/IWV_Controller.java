/**
 * Declares an empty marker interface with no methods.
 */
public interface IWV_Controller
{
}
