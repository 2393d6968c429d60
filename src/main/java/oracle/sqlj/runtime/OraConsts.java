package oracle.sqlj.runtime;

/**
 * Implemented by the classes of this customization. It declares no names: the classes write the
 * codes they use as literals.
 */
public interface OraConsts
{
}
