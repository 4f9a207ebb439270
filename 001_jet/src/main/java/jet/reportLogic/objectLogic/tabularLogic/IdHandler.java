/*
 * Hands out rising integer addresses; generateAddress increments first, so a fresh handler yields
 * 1, and markMaxAddress raises the counter past addresses already in use.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class IdHandler
{
	private int maxAddress;

	public IdHandler()
	{
		this.maxAddress = 0;
	}

	public IdHandler(int maxAddress)
	{
		this.maxAddress = maxAddress;
	}

	public int getMaxAddress()
	{
		return this.maxAddress;
	}

	public synchronized int generateAddress() {
		this.maxAddress += 1;
		return this.maxAddress;
	}

	public synchronized void markMaxAddress(int address) {
		if (address > this.maxAddress)
			this.maxAddress = address;
	}
}
