/**
 * A condition whose internal evaluation is always true.
 */
public class cnd_TRUE extends Condition
{

boolean EvaluateInternal()
{
return true;
};

};
