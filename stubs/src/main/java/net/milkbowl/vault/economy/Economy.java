package net.milkbowl.vault.economy;

/** Stand-in for Vault's Economy: balances of players by name. */
public interface Economy {
	String getName();

	double getBalance(String player);

	void withdrawPlayer(String player, double amount);
}
