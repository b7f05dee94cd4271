/**
 * Holds one driver's race data, defaulting to a human driver type. MsgPack writes the name then
 * the mesh name, and MsgUnpack reads them back in that order, so both must change together.
 * IsHuman compares the type's nValue with _HUMAN.
 */
public class DriverInfo {
CarInfo m_CarInfo = null;
EDriverType m_DriverType = new EDriverType(EDriverType._HUMAN);
String m_sName = "John Dough";
float m_fFakeAIDeviation = 0.0F;
float m_fFakeAIDeviationConst = 0.0F;
boolean m_bDead = false;
int m_nPlaceTaken = 0;
float m_fRaceTime = 0.0F;
int m_nSplitScreenPos = 0;
int m_nController = 0;
String m_sRaceFromFile = null;
String m_sDriverMeshName = null;
boolean IsReadyToRace() { return true; }
public void MsgUnpack(GameObject cMsgObj) {
m_sName = cMsgObj.MessageUnPackString();
m_sDriverMeshName = cMsgObj.MessageUnPackString();
}
public void MsgPack(GameObject cMsgObj) {
cMsgObj.MessagePackString(m_sName);
cMsgObj.MessagePackString(m_sDriverMeshName);
}
boolean IsHuman() {
return this.m_DriverType.nValue == EDriverType._HUMAN;
}
}
