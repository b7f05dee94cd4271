/**
 * Declares Appear and Disappear, each given a ControlObject as container.
 */
public interface iact_Appear
{
void Appear(ControlObject cContainer);
void Disappear(ControlObject cContainer);
};
