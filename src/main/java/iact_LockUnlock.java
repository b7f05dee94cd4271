/**
 * Contract driven by act_LockUnlock, including toggling, and queried by cnd_IsLocked.
 */
public interface iact_LockUnlock
{
void Lock();

void Unlock();

void ToggleLockUnlock();

boolean IsLocked();
}
