/*
 * Eleven privilege kinds, each written exactly as its constant is named, from creating users to
 * granting.
 */
package SymeRia;

enum Privilege {
    Create_user_priv, Create_priv, Drop_priv, Insert_priv, Update_priv, Delete_priv,
    Alter_priv, Show_db_priv, Show_view_priv, Execute_priv, Grant_priv
}
