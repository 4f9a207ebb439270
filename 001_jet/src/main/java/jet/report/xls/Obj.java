/*
 * Builds and parses an object record with opcode 93 made of sub-records. It always has a
 * common-object part and an end marker, and may have cf and pioGrbit parts. The record length is
 * the sum of the parts' lengths. output writes the parts in this order: common object, cf,
 * pioGrbit, end. input reads sub-records until it meets type 0.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Obj extends Biff
{
	FtCmo cmo;
	FtEnd end;
	FtCf cf;
	FtPioGrbit pioGrbit;

	public Obj()
	{
	}

	public Obj(FtCmo cmo, FtEnd end, FtCf cf, FtPioGrbit pioGrbit)
	{
		this.cmo = cmo;
		this.end = end;
		this.cf = cf;
		this.pioGrbit = pioGrbit;
		computeLength();
	}

	/**
	 * Needs cmo and end to be set; each optional part adds 0 when absent.
	 */
	private void computeLength()
	{
		length = cmo.getLength() + end.getLength();
		length += (cf == null ? 0 : cf.getLength());
		length += (pioGrbit == null ? 0 : pioGrbit.getLength());
	}

	public final int opcode()
	{
		return 93;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		cmo.output(ras);
		if(cf != null)
			cf.output(ras);
		if(pioGrbit != null)
			pioGrbit.output(ras);
		end.output(ras);
		return length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		short type = readShort(ras);
		// Each sub-record starts with a type word and then a size word. Type 0 is the end marker,
		// whose size is read after the loop.
		while (type != 0)
		{
			switch (type)
			{
				case 21:
					cmo = new FtCmo();
					cmo.length = readShort(ras);
					cmo.input(ras);
					type = readShort(ras);
					break;

				case 7:
					cf = new FtCf();
					cf.length = readShort(ras);
					cf.input(ras);
					type = readShort(ras);
					break;

				case 8:
					pioGrbit = new FtPioGrbit();
					pioGrbit.length = readShort(ras);
					pioGrbit.input(ras);
					type = readShort(ras);
					break;

				default:
					// The size is read as unsigned, so a word of -1 skips 65535 bytes.
					int skip = readShort(ras) & 0xffff;
					for(int i = 0; i < skip; i++)
						ras.readByte();
					type = readShort(ras);
					break;

			}
		}

		end = new FtEnd();
		end.length = readShort(ras);
		computeLength();
	}
}
