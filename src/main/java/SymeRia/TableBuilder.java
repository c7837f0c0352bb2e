/*
 * Produces the rows of a user table: buildRows asks the UserStore for every user name, fetches
 * each user and emits one row with the name, the stored password text and Y or N privilege flags,
 * then wraps the rows in a ListDataSet with this reader's database and field definitions.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * Data reader for the user table.
 * 
 */
final class TableBuilder extends TableReader
{
    /// <summary>
    /// Store of the users listed by the table
    /// </summary>
    private final UserStore owner;
    
    /// <summary>
    /// Initializes an instance of the reader
    /// </summary>
    /// <param name="owner">Store of the users listed by the table</param>
    /// <param name="fields">Fields definition</param>
    public TableBuilder(UserStore owner, FieldDefinition[] fields)
    {
        super(null, fields);
        this.owner = owner;
    }
    
    /// <summary>
    /// Builds one row per user
    /// </summary>    
    @Override
    public DataSet buildRows() throws Exception
    {
        List rows = new ArrayList();
        String[] users = owner.getUserNames();
        // One builder serves every user; every column is set again for each user, so no value
        // carries over from the previous one.
        RowBuilder builder = new SimpleRowBuilder();
        for(String userName : users)
        {
            UserInfo user = owner.getUser(userName);
            //remove the prefix of the stored password
            String password = user.getPassword();
            // Only the first matching prefix is removed, e.g. SHA1SHA1:abc becomes abc; a value
            // with neither prefix appears unchanged.
            if(password.startsWith("SHA1SHA1:"))
            {
                password = password.substring("SHA1SHA1:".length());
            }
            else if(password.startsWith("aes256pk:"))
            {
                password = password.substring("aes256pk:".length());                
            }
            
            // Each privilege column gets Y when the user holds the checked privilege and N
            // otherwise.
            builder         
                .set("User", userName)
                .set("authentication_string", password)
                .set("Create_user_priv", user.hasPrivilege(Privilege.Create_user_priv) ? "Y" : "N")
                .set("Create_priv", user.hasPrivilege(Privilege.Create_priv) ? "Y" : "N")
                .set("Drop_priv", user.hasPrivilege(Privilege.Drop_priv) ? "Y" : "N")
                .set("Select_priv", user.hasPrivilege(Privilege.Grant_priv) ? "Y" : "N")
                .set("Insert_priv", user.hasPrivilege(Privilege.Insert_priv) ? "Y" : "N")
                .set("Update_priv", user.hasPrivilege(Privilege.Update_priv) ? "Y" : "N")
                .set("Delete_priv", user.hasPrivilege(Privilege.Delete_priv) ? "Y" : "N")
                .set("Alter_priv", user.hasPrivilege(Privilege.Alter_priv) ? "Y" : "N")
                .set("Show_db_priv", user.hasPrivilege(Privilege.Show_db_priv) ? "Y" : "N")
                .set("Show_view_priv", user.hasPrivilege(Privilege.Show_view_priv) ? "Y" : "N")
                .set("Execute_priv", user.hasPrivilege(Privilege.Execute_priv) ? "Y" : "N")
                .set("Grant_priv", user.hasPrivilege(Privilege.Grant_priv) ? "Y" : "N");
            
            rows.add(builder.build());
            
        }
        return new ListDataSet
        (
            this.database,
            rows, 
            this.fields
        );
    }
}
