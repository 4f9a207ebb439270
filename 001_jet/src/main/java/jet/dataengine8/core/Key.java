/*
 * A composite sort key made of DbValues, compared column by column; each flag selects ascending
 * (true) or descending (false) order for its column.
 */
package jet.dataengine8.core;

import jet.connect.DbValue;

/**
 * Key for index nodes.
 */
class Key
{
DbValue[] values;

Key()
{
}

Key(DbValue[] vals)
{
	values = vals;
}

int compare(Key key, boolean[] flags)
{
	int cp;
	int size = values.length;
	for (int i = 0; i < size; i++)
	{
		cp = values[i].compareTo(key.values[i]);
		switch (cp)
		{
			case 1:
				return flags[i] ? 1 : -1;
			case -1:
				return flags[i] ? -1 : 1;
		}
	}
	return 0;
}
}
