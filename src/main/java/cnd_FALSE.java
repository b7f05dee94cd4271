/**
 * A condition whose internal evaluation is always false.
 */
public class cnd_FALSE extends Condition
{

boolean EvaluateInternal()
{
return false;
};

};
