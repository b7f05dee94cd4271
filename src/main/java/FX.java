/**
 * Declares the native setters through which an effect is described on a GameObject: effect kinds
 * such as sequence, texture, explosion, trace, blind, light, rain, particle system, mesh, lens
 * flare and text, plus their settings for timing, position, size, alpha, blending, lights,
 * emitters and particles. Many setters come in pairs, one taking numbers or a Vector and a Dyn
 * form taking the same arguments as strings. The v overloads take one to four values, and vDyn
 * takes one to four strings. Every method is final and native, so all behavior is in native code.
 */
public class FX  extends GameObject 
{		
	public final static int _BLEND_MIX = 0;
	public final static int _BLEND_ADD = 1;
	public final static int _BLEND_MUL = 2;
	
	public final static int _PARTICLE_QUAD 		= 1;
	public final static int _PARTICLE_MESH 		= 2;
	public final static int _PARTICLE_PIECE_MESH  = 3;
		
	public final static Vector _GRAVITY = new Vector( 0, -9.8f, 0 );

	// FX
	final native void Sequence( String Texture );
	final native void Texture( String Texture );
	final native void Expl();
	final native void Trace( String Texture );
	final native void TraceClipped( String Texture );
	final native void TraceProjected( String Texture );
	final native void Blind( String Texture );
	final native void Light();
	final native void DrawPriority( int nPriority );

	//Settings
	final native void SymCoords( int Static );
	final native void SymCoordsDyn( String sExpression );
	final native void TowardsToCamera( int type );
	final native void TowardsToCameraDyn( String sExpression );

	//Positions & Rotations
	final native void Position();
	final native void Offset();
	final native void RandomPosition();
	final native void RandomAnimPosition();

	final native void Rotation(); 
	final native void RandomRotation(); 
	final native void RandomAnimRotation();
	final native void RandomRotationFactor( double x, double y );

	//Particle sizes
	final native void Size();
	final native void RandomSize();
	final native void RandomAnimSize();

	//Alpha properties
	final native void Alpha();
	final native void RandomAlpha();
	final native void RandomAnimAlpha();


	//TIME
	final native void v(double value);
	final native void vDyn(String sExpression);
	final native void v(double x, double y);
	final native void vDyn(String sExpressionX, String sExpressionY );
	final native void v(double x, double y, double z);
	final native void vDyn(String sExpressionX, String sExpressionY, String sExpressionZ );
	final native void v(double x, double y, double z, double w);
	final native void vDyn(String sExpressionX, String sExpressionY, String sExpressionZ, String sExpressionW); 
	final native void Delay( double value );
	final native void Duration( double value );
	final native void DurationDyn( String sExpression );
	final native void SeqDuration( double value );
	final native void SeqDurationDyn( String sExpression );
	final native void Repeat( double value );
	final native void RepeatDyn( String sExpression );
	final native void TextureRepeat( double Repeat );

	//Lights
	final native void LightRange( double Range );
	final native void LightRangeDyn( String sExpression );
	final native void LightColor();
	final native void BlindColor();

	final native void BlindRenderLast( int bLast );
	final native void BlindBlendType( int nType );
	
	final native void NoFog();	
	final native void BlendMode( int nBlendMode );
	final native void BlendModeDyn( String sExpression );
	
	//Others
	final native void ExecuteFXTrace(String Trace);
	final native void ExecuteFXTraceDyn(String sExpression);
	final native void ExecuteFX(String FX); 
	final native void ExecuteFXDyn(String sExpression);

	
	// FXRain
	final native void Rain( String RainTexture );
	final native void RainType( int type );
	final native void Capacity( int count );
	final native void CapacityDyn( String sExpression );
	final native void Density( double percent );
	final native void DensityDyn( String sExpression );

	final native void Direction( Vector value );
	final native void DirectionDyn( String sExpressionX, String sExpressionY, String sExpressionZ );

	final native void RainMinVelocity( double value );
	final native void RainMinVelocityDyn( String sExpression );
	final native void RainMaxVelocity( double value );
	final native void RainMaxVelocityDyn( String sExpression );

	final native void DirVariationAngle( double value );
	final native void DirVariationAngleDyn( String sExpression );
		
	final native void RainTurbulencySpeed( double value );
	final native void RainTurbulencySpeedDyn( String sExpression );
	final native void RainTurbulencyAmplitude( double value );
	final native void RainTurbulencyAmplitudeDyn( String sExpression );
	final native void RainCubeSize( double value );
	final native void RainCubeSizeDyn( String sExpression );	
	
	// Particle system
	final native void ParticleSystem( String sTexture );  
	final native void EmiterSize( double x, double y ); 
	final native void EmiterSizeDyn( String sx, String sy );
	final native void EmiterLifeTime( double value );
	final native void EmiterLifeTimeDyn( String sn );
	final native void EmiterParticleCount( int nCount ); 
	final native void EmiterParticleCountDyn( String sCount );
	final native void EmiterContinuous( int dwContinuous ); 
	final native void EmiterContinuousDyn( String sExpression );
	final native void ParticleLifeTime( double value );
	final native void ParticleLifeTimeDyn( String sExpression );
	final native void ParticleDirVariation( double dfFi, double dfTheta  );
	final native void ParticleDirVariationDyn( String dfFi, String dfTheta  );
	final native void ParticleMass( double value );  
	final native void ParticleMassDyn( String sExpression );  
	final native void ParticleVelocity( double value ); 
	final native void ParticleVelocityDyn( String sExpression ); 
	final native void ParticleRandomVelocity( double dfMinVelocity, double dfMaxVelocity ); 
	final native void ParticleForce( Vector value ); 
	final native void ParticleForceDyn( String sExpressionX, String sExpressionY, String sExpressionZ ); 
	final native void Particle( int type );
	final native void ParticleTrace( String name ); 
	final native void ParticleTraceDyn( String sExpression );
	final native void ParticleTraceLinkToObject( int what ); 
	final native void ParticleTail(); 
	final native void TailRepeat( double value ); 
	final native void TailRepeatDyn( String sExpression ); 
	final native void ParticleTrailLength ( int value ); 
	final native void ParticleTrailWidth ( float value ); 
	final native void ParticleTrailTexture ( String sName ); 
	final native void ParticleTrailBlendMode ( int nBlendMode );  
	final native void ParticleTrailLengthtenSpeed ( float value ); 
	final native void ParticleTraceTraceEvery ( int value );  
	final native void ParticleReflectionTraceEvery ( int value );
	final native void ParticleReflectionSpeedAttenuation ( float value );

	//MESH
	final native void Mesh();
	final native void MeshFile( String filename );
	final native void MeshFileDyn(String sExpression);
	final native void MeshPieces( Vector value );
	final native void Scale();
	final native void MeshPart( String nel );

	//Lens flare
	final native void DepthTestDisable();
	final native void LensFlare( String sName );
	final native void FlareNoRaytrace();
	final native void FlareLensCount( int value );
	final native void FlareFade( double fi, double theta );
	final native void FlareRange( double min, double max );
	final native void FlareLensSize( double w, double h );
	final native void FlareFirstLen( String id, float ratio );
	final native void FlareExplAngleFade( float value );

	final native void MinScreenSize( float value );
	final native void MaxScreenSize( float value );
	final native void MinScreenSizeTreshold( float value );
	final native void CullOnMinScreenSizeTreshold( boolean bBool );

	// Text
	final native void Text( String sText );
	final native void TextDyn( String sExpression );
	final native void TextFont( String sName, String sStyle, int nSize );
	final native void TextBlendMode( int nBlend );
}
