/**
 * Compares the squared distance between two objects with the square of fDistance, with cRelation
 * choosing less, greater or equal.
 */
public class cnd_ObjectsDistance extends Condition
{
public ControlObject cObject1 = null;
public ControlObject cObject2 = null;
public float fDistance = 0.0f;
public EnumRelation cRelation = null;

// squared fDistance, compared against squared object distance
float fDist2 = 0.0f;

// debug
boolean bDebug = false;

void OnCreate()
{
 // Computed once here, so evaluation must follow OnCreate; fDistance 3 gives 9, and objects 2
 // apart (squared 4) then satisfy '<'.
 fDist2 = fDistance * fDistance;
}

boolean EvaluateInternal()
{
 if(cObject1 == null || cObject2 == null)return false;
 float fCurrDist2 = cObject1.GetDistance2To(cObject2);
 if( bDebug )
  GameObject.CrashLogInfo( ("[cnd_ObjectsDisance] cObject1='"+cObject1.GetName()+"':"+cObject1.GetUniqueID()+" cObject2='"+cObject2.GetName()+"':"+cObject2.GetUniqueID()+" fCurrDist2="+fCurrDist2+"\n") );

 if(cRelation.GetValue() == 1 )// '<'
 {
  if(fCurrDist2 < fDist2)return true;
  return false;
 }
 if(cRelation.GetValue() == 2 )// '>'
 {
  if(fCurrDist2 > fDist2)return true;
  return false;
 }
 if(cRelation.GetValue() == 3 )// '='
 {
  if(fCurrDist2 == fDist2)return true;
  return false;
 }
 // Any other relation value yields false.
 return false;
}

};
