/**
 * Contract driven by act_EnableDisable and queried by cnd_IsEnabled.
 */
public interface iact_EnableDisable
{
void Enable();

void Disable();

boolean IsEnabled();
};
