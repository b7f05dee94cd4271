/**
 * Contract act_StartStop drives; it offers no state query.
 */
public interface iact_StartStop
{
void Start();

void Stop();

void ToggleStartStop();
}
