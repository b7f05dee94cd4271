// Engine stand-in: a Java agent that plays the part of the native game engine's class loader.
// Every `native` method of the game's classes (the default package) gets a body that calls
// StubEngine.dispatch(owner, name, descriptor, this, args); System.loadLibrary calls are passed to
// StubEngine.loadLibrary, so classes that load the engine's libraries stay loadable.
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Only default-package classes whose names don't start with Stub and that a non-bootstrap loader
 * defines are rewritten; returning null, also when the rewrite throws, leaves a class as it was. A
 * native method loses its native flag and gets a body that packs its arguments (primitives boxed)
 * into an Object array. It casts dispatch's result to the declared return type, unboxing
 * primitives, or pops it for void.
 */
public class StubAgent implements ClassFileTransformer
{
	public static void premain(String sArgs, Instrumentation cInst)
	{
		cInst.addTransformer(new StubAgent());
	}

	public byte[] transform(ClassLoader cLoader, String sClass, Class<?> cRedefined, ProtectionDomain cDomain, byte[] aBytes)
	{
		if (sClass == null || sClass.indexOf('/') >= 0 || sClass.startsWith("Stub") || cLoader == null)
			return null;
		try
		{
			ClassReader cReader = new ClassReader(aBytes);
			ClassWriter cWriter = new ClassWriter(cReader, ClassWriter.COMPUTE_MAXS);
			cReader.accept(new NativeBodies(cWriter, sClass), 0);
			return cWriter.toByteArray();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	static class NativeBodies extends ClassVisitor
	{
		final String sOwner;

		NativeBodies(ClassVisitor cNext, String sOwner)
		{
			super(Opcodes.ASM9, cNext);
			this.sOwner = sOwner;
		}

		public MethodVisitor visitMethod(int nAccess, String sName, String sDesc, String sSignature, String[] aExceptions)
		{
			if ((nAccess & Opcodes.ACC_NATIVE) == 0)
			{
				MethodVisitor mv = super.visitMethod(nAccess, sName, sDesc, sSignature, aExceptions);
				return new MethodVisitor(Opcodes.ASM9, mv)
				{
					public void visitMethodInsn(int nOp, String sOwn, String sN, String sD, boolean bItf)
					{
						if (nOp == Opcodes.INVOKESTATIC && sOwn.equals("java/lang/System") && sN.equals("loadLibrary"))
							sOwn = "StubEngine";
						super.visitMethodInsn(nOp, sOwn, sN, sD, bItf);
					}
				};
			}
			boolean bStatic = (nAccess & Opcodes.ACC_STATIC) != 0;
			MethodVisitor mv = super.visitMethod(nAccess & ~Opcodes.ACC_NATIVE, sName, sDesc, sSignature, aExceptions);
			mv.visitCode();
			mv.visitLdcInsn(sOwner);
			mv.visitLdcInsn(sName);
			mv.visitLdcInsn(sDesc);
			if (bStatic)
				mv.visitInsn(Opcodes.ACONST_NULL);
			else
				mv.visitVarInsn(Opcodes.ALOAD, 0);
			Type[] aArgs = Type.getArgumentTypes(sDesc);
			mv.visitLdcInsn(aArgs.length);
			mv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
			int nSlot = bStatic ? 0 : 1;
			for (int i = 0; i < aArgs.length; i++)
			{
				mv.visitInsn(Opcodes.DUP);
				mv.visitLdcInsn(i);
				mv.visitVarInsn(aArgs[i].getOpcode(Opcodes.ILOAD), nSlot);
				box(mv, aArgs[i]);
				mv.visitInsn(Opcodes.AASTORE);
				nSlot += aArgs[i].getSize();
			}
			mv.visitMethodInsn(Opcodes.INVOKESTATIC, "StubEngine", "dispatch",
					"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", false);
			unboxAndReturn(mv, Type.getReturnType(sDesc));
			mv.visitMaxs(0, 0);
			mv.visitEnd();
			return null;
		}
	}

	static void box(MethodVisitor mv, Type t)
	{
		String sBox = boxName(t);
		if (sBox != null)
			mv.visitMethodInsn(Opcodes.INVOKESTATIC, sBox, "valueOf", "(" + t.getDescriptor() + ")L" + sBox + ";", false);
	}

	static String boxName(Type t)
	{
		switch (t.getSort())
		{
			case Type.BOOLEAN: return "java/lang/Boolean";
			case Type.CHAR: return "java/lang/Character";
			case Type.BYTE: return "java/lang/Byte";
			case Type.SHORT: return "java/lang/Short";
			case Type.INT: return "java/lang/Integer";
			case Type.FLOAT: return "java/lang/Float";
			case Type.LONG: return "java/lang/Long";
			case Type.DOUBLE: return "java/lang/Double";
			default: return null;
		}
	}

	static void unboxAndReturn(MethodVisitor mv, Type t)
	{
		if (t.getSort() == Type.VOID)
		{
			mv.visitInsn(Opcodes.POP);
			mv.visitInsn(Opcodes.RETURN);
			return;
		}
		String sBox = boxName(t);
		if (sBox == null)
			mv.visitTypeInsn(Opcodes.CHECKCAST, t.getInternalName());
		else
		{
			// numbers may come back as any Number, booleans and chars as their own box
			String sCast = t.getSort() == Type.BOOLEAN || t.getSort() == Type.CHAR ? sBox : "java/lang/Number";
			mv.visitTypeInsn(Opcodes.CHECKCAST, sCast);
			mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, sCast, t.getClassName() + "Value", "()" + t.getDescriptor(), false);
		}
		mv.visitInsn(t.getOpcode(Opcodes.IRETURN));
	}
}
