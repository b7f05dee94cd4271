/**
 * Contract that act_Freeze calls to freeze or unfreeze a target.
 */
public interface iact_Freeze
{

void Freeze();
void Unfreeze();
};
