/*
 * Decides which user attributes go into a token and whether roles do; the token service registers
 * one selector per token type. FULL keeps everything, BRIEF only roles, UID neither, and Some a
 * fixed list of attribute keys plus roles.
 */
package org.n52.security.service.authentication.token;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface TokenAttributeSelector {
	
	boolean isSelected(String attributeKey);
	
	boolean withRoles();
	

	TokenAttributeSelector FULL = new TokenAttributeSelector() {
		public boolean isSelected(String attributeKey) {
			return true;
		};
		
		public boolean withRoles() {
			return true;
		};
	};

	TokenAttributeSelector BRIEF = new TokenAttributeSelector() {
		public boolean isSelected(String attributeKey) {
			return false;
		};
		
		public boolean withRoles() {
			return true;
		};
	};
	
	TokenAttributeSelector UID = new TokenAttributeSelector() {
		public boolean isSelected(String attributeKey) {
			return false;
		};

		public boolean withRoles() {
			return false;
		};
	};

	
	
	public static class Some implements TokenAttributeSelector {
		
		/**
		 * Copied from the constructor argument, so later changes to the caller's set or array have
		 * no effect on selection.
		 */
		private final Set m_attributes;

		public Some(String[] attributes) {
			m_attributes = new HashSet(Arrays.asList(attributes));
		}
		
		public Some(Set attributes) {
			m_attributes = new HashSet(attributes);
		}

		public boolean isSelected(String attributeKey) {
			return m_attributes.contains(attributeKey);
		}
		
		public boolean withRoles() {
			return true;
		}
	}

}
