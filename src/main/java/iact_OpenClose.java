/**
 * Contract driven by act_OpenClose and queried by cnd_IsOpened through IsOpened.
 */
public interface iact_OpenClose
{
void Open();

void Close();

void ToggleOpenClose();

boolean IsOpened();

};
