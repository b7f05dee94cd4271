/**
 * Declares a paired Accomplish and Unaccomplish operation with no arguments or results.
 */
public interface iact_Accomplish
{
void Accomplish();

void Unaccomplish();

};
