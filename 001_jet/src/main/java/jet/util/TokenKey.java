/*
 * Identifies a pairing of a thread and a checker object, so that it can serve as a hash key whose
 * equality needs both to be the very same instances.
 */
package jet.util;

public class TokenKey {
		private final Thread thread;
		private final tokenChecker checker;
		
		public TokenKey(Thread thread, tokenChecker checker){
				this.thread = thread;
				this.checker = checker;
		}
		public boolean equals(Object obj){
				if(obj == null || !(obj instanceof TokenKey)) return false;
				TokenKey tk = (TokenKey)obj;
				// A key with a null thread or checker never equals anything, not even itself, so
				// such a key can't be found again in a hash table.
				if(thread == null || checker == null || 
					 tk.thread == null || tk.checker == null)
					 return false;
				return checker == tk.checker && thread == tk.thread;
		}
		public int hashCode(){
				// Keys that are equal share one thread, so hashing the thread name gives them the
				// same hash code.
				return thread == null ? 0 : thread.getName().hashCode();				
		}
		public boolean engineEqual(tokenChecker checker){
				if(this.checker == null || checker == null) return false;
				return this.checker == checker;
		}
}
