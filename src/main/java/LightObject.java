/**
 * Fades a light's color and scale toward targets over time and saves that fade state with the
 * object. Each fade setter turns the distance to its target into a fixed step per tick and
 * schedules a tick method with CallMethodEvery at fUpdateTime. Each tick adds one step and
 * advances a 0..1 progress fraction, then unschedules itself once the fraction reaches 1. Starting
 * a new fade while one is running unschedules the old tick first, so the two never stack. The save
 * and load methods write and read the fade fields in the same order.
 */
public class LightObject extends EditorRenderableObject
{
	public native void	SetColor( float fR, float fG, float fB );
	public native void	SetMinDistance( float fDistance );
	public native void	SetMaxDistance( float fDistance );
	public native void	SetAttenuationAtMax( float fAttenuation );
	public native void	SetType( int nType );
	public native void	SetSpotmap( String sSpotmap );
	public native Vector GetColor();
	public native float GetRange();
	public native float GetMinDistance();
	public native float GetMaxDistance();
	public native float GetAttenuationAtMax();
	public native int	GetType();
	public native boolean IsDynLightEnabled();
	public native void	EnableDynLight( boolean bEnable );


	LightObject()
	{
		iRenderType = 0;
		EditorMeshName = "data\\interface\\zarowkaD.3da";
	}

	/**
	 * Per-tick color step, derived in SetColor as (target - current) * fUpdateTime /
	 * fDestColorTime.
	 */
	Vector	vColorInc = null;
	float	fDestColorTime = 1.0f;
	/**
	 * Fade progress from 0 to 1; a value below 1 means SetColorExe is still scheduled. The initial
	 * 1 means no fade is running.
	 */
	float	fDestColorT = 1.0f;
	Vector	vScaleInc = null;
	/**
	 * Total scale applied so far, which lets SetScaleExe undo it before applying the next step.
	 */
	Vector	vScaleCurr = null;
	float	fDestScaleTime = 1.0f;
	float	fDestScaleT = 1.0f;
	/**
	 * Interval passed to CallMethodEvery, and also the progress fraction added per tick once
	 * divided by the fade time.
	 */
	protected float		fUpdateTime = 0.05f;


	void SetColor( Vector vDestColor, float fDestColorTime )
	{
		if ( fDestColorT < 1.0f )
			DisableCallMethod("SetColorExe");
		fDestColorT = 0.0f;
		this.fDestColorTime = fDestColorTime;
		Vector vCurrColor = null;
		// A null result means the engine light does not exist yet, so the step is taken from the
		// target itself instead of the difference.
		vCurrColor = GetColor();
		vColorInc = new Vector( vDestColor );
		if ( vCurrColor != null )
			vColorInc.Sub( vCurrColor );
		else
		{
			GameObject.CrashLogError("[LightObject.SetColor] Error! LighObject was not created in engine !");
		}
		// Example: current red 0.2, target 1.0, time 1.0, interval 0.05 gives a step of 0.8 * 0.05
		// = 0.04, reached in 20 ticks.
		vColorInc.Mul( fUpdateTime / fDestColorTime );
		CallMethodEvery( "SetColorExe", fUpdateTime );
	}
	protected void SetColorExe()
	{
		fDestColorT += fUpdateTime / fDestColorTime;
		// Clamping makes the equality test below succeed even if rounding leaves the summed
		// fractions just under or over 1.
		if ( fDestColorT > 1.0f )
			fDestColorT = 1.0f;
		Vector vCurColor = GetColor();
		vCurColor.Add( vColorInc );
		// Each channel is clamped to 0..1, so overshoot from an uneven step never leaves that
		// range.
		if ( vCurColor.fX < 0.0f )
			vCurColor.fX = 0.0f;
		else if ( vCurColor.fX > 1.0f )
			vCurColor.fX = 1.0f;
		if ( vCurColor.fY < 0.0f )
			vCurColor.fY = 0.0f;
		else if ( vCurColor.fY > 1.0f )
			vCurColor.fY = 1.0f;
		if ( vCurColor.fZ < 0.0f )
			vCurColor.fZ = 0.0f;
		else if ( vCurColor.fZ > 1.0f )
			vCurColor.fZ = 1.0f;
		SetColor( vCurColor.fX, vCurColor.fY, vCurColor.fZ );
		if ( fDestColorT == 1.0f )
			DisableCallMethod("SetColorExe");
	}


	void SetScale( float fDestScale, float fDestScaleTime )
	{
		if ( fDestScaleT < 1.0f )
			DisableCallMethod("SetScaleExe");
		fDestScaleT = 0.0f;
		this.fDestScaleTime = fDestScaleTime;
		vScaleCurr = GetScale();
		vScaleInc = new Vector( fDestScale, fDestScale, fDestScale );
		vScaleInc.Sub( vScaleCurr );
		// Example: scale 1, target 2, time 0.5, interval 0.05 gives a step of 0.1 per axis over 10
		// ticks.
		vScaleInc.Mul( fUpdateTime / fDestScaleTime );
		CallMethodEvery( "SetScaleExe", fUpdateTime );
	}
	protected void SetScaleExe()
	{						
		fDestScaleT += fUpdateTime / fDestScaleTime;
		if ( fDestScaleT > 1.0f )
			fDestScaleT = 1.0f;
		// undo the current scale before applying the next step
		SetScale( 1.0f / vScaleCurr.fX, 1.0f / vScaleCurr.fY, 1.0f / vScaleCurr.fZ );
		vScaleCurr.Add( vScaleInc );
		SetScale( vScaleCurr );
		if ( fDestScaleT == 1.0f )
			DisableCallMethod("SetScaleExe");
	}


	public boolean UpdateDataByMatrix() { return false; }
	public boolean UpdateMatrixByData() { return false; }


	/**
	 * Fields are read only when the chunk ID matches, in the order SGSaveChunk writes them. The
	 * chunk is deleted in either case.
	 */
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[LightSignal.SGLoadChunk]\n"); 
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == ESGChunks._CHK_LIGHT_OBJECT )
		{
			super.SGLoadChunk( cFC );
			vColorInc = cFC.LoadVector();
			fDestColorTime = cFC.LoadFloat();
			fDestColorT = cFC.LoadFloat();
			vScaleInc = cFC.LoadVector();
			vScaleCurr = cFC.LoadVector();
			fDestScaleTime = cFC.LoadFloat();
			fDestScaleT = cFC.LoadFloat();
		}
		cFC.delete();
	}
	public void SGSaveChunk( FileChunk cFCParent ) 
	{
		FileChunk.Log("[LightSignal.SGSaveChunk]\n"); 
		FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_LIGHT_OBJECT/*iID*/, cFCParent );
		super.SGSaveChunk( cFC );
		cFC.SaveVector( vColorInc );
		cFC.SaveFloat( fDestColorTime );
		cFC.SaveFloat( fDestColorT );
		cFC.SaveVector( vScaleInc );
		cFC.SaveVector( vScaleCurr );
		cFC.SaveFloat( fDestScaleTime );
		cFC.SaveFloat( fDestScaleT );
		cFC.delete();
	}

}
