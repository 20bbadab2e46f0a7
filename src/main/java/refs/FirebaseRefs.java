package refs;

/** Another name of app.db.refs.ItemRefs (the same kinds: 3 itens, 4 marcas, ...). */
public class FirebaseRefs extends app.db.refs.ItemRefs {
    public FirebaseRefs(int kind) {
        super(kind);
    }
}
